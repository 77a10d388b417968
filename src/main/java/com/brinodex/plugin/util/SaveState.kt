/*
 * Models a save's reported state: either a progress value or the final outcome with its path.
 */
package com.brinodex.plugin.util

sealed class SaveState {
    data class Progress(val progress: Int) : SaveState()
    data class Finish(val success: Boolean, val path: String) : SaveState()
}
