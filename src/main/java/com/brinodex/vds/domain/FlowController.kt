/*
 * Holds three volatile flags that the job flow reads through FlowDelegate. suspendFetchFor clears
 * fetch, waits 500 ms, runs the function, and then restores the earlier fetch value.
 */
package com.brinodex.vds.domain

import com.brinodex.vds.jobq.FlowDelegate

class FlowController : FlowDelegate {
    @Volatile
    var exit = false
    @Volatile
    var runtime = true
    override val isExit: Boolean
        get() = exit
    override val isRuntime: Boolean
        get() = runtime
    @Volatile
    var fetch = true
    override val isFetch: Boolean
        get() = fetch

    fun suspendFetchFor(function: () -> Unit) {
        val tmp = fetch
        fetch = false
        Thread.sleep(500)
        function()
        fetch = tmp
    }

}
