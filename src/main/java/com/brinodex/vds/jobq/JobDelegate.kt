package com.brinodex.vds.jobq

/**
 * Told about the queued jobs the job thread runs.
 */
interface JobDelegate {
    fun onJob(job: String?)
    fun onCommand(cmd: String?)
    fun beforeDeal(jobCount: Int)
}
