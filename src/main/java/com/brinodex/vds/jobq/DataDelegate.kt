package com.brinodex.vds.jobq

/**
 * One round of data polling, run on the job thread after the queued jobs.
 */
interface DataDelegate {
    fun tryGet()
}
