package com.brinodex.vds.jobq

/**
 * Read by the job thread on every round: it ends when isExit, does nothing on the link while
 * !isFetch, and polls data only while isRuntime.
 */
interface FlowDelegate {
    val isExit: Boolean
    val isRuntime: Boolean
    val isFetch: Boolean
}
