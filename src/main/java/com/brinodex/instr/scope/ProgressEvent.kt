/*
 * Events that report a bounded task: its maximum, a progress value, and completion.
 */
package com.brinodex.instr.scope

sealed class ProgressEvent {
    data class ConfirmMax(val max: Int) : ProgressEvent()
    data class Progress(val progress: Int) : ProgressEvent()
    class Finish : ProgressEvent()
}
