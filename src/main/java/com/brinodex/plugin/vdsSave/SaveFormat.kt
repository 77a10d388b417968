package com.brinodex.plugin.vdsSave

/**
 * Names the two file formats a save can be written in.
 */
enum class SaveFormat {
    Wav,
    Csv
}
