package com.brinodex.plugin.vdsSave

import java.io.File

/**
 * Gets notice when a data save begins and when it ends, with outcome and a possibly null file.
 */
interface OnDataReceiverListener {
    fun onStart()

    fun onFinish(isSuccess: Boolean, file: File?)
}
