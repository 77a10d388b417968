package com.brinodex.vds.jobq

import com.brinodex.vds.function.Consumer
import com.brinodex.vds.function.Function
import com.brinodex.vds.submit.Submitable
import java.io.File
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

object JobManager {
    /**
     * Starts one daemon thread that owns the traffic on io for this flow and returns the queue
     * that feeds it.
     */
    @JvmStatic
    fun startJobFlow(io: IOAdapter, flow: FlowDelegate, data: DataDelegate, job: JobDelegate): Submitable =
        JobFlow(io, flow, data, job).also { it.start() }
}

/**
 * Runs the queued jobs in order, then one data round while the flow is in runtime, until the flow
 * exits. While the flow does not fetch, nothing is sent, so another thread may use the link.
 */
class JobFlow internal constructor(
    private val io: IOAdapter,
    private val flow: FlowDelegate,
    private val data: DataDelegate,
    private val delegate: JobDelegate
) : Submitable {
    private class Job(val name: String, val command: String?, val run: () -> Unit)

    private val queue = LinkedBlockingQueue<Job>()
    private val worker = thread(start = false, isDaemon = true, name = "jobq") { loop() }

    internal fun start() = worker.start()

    /** Waits until the job thread has ended (after the flow exits); false on time-out. */
    fun awaitEnd(timeoutMs: Long): Boolean {
        worker.join(timeoutMs)
        return !worker.isAlive
    }

    override fun command(format: String, vararg args: Any?) {
        val cmd = if (args.isEmpty()) format else String.format(Locale.ROOT, format, *args)
        queue.add(Job(cmd, cmd) { io.write(cmd) })
    }

    override fun exeProgressAndQuerys(
        cmd: String,
        progressQuery: String,
        onProgress: Consumer<Int>,
        onFinish: Consumer<Function<String, String>>
    ) {
        queue.add(Job(cmd, null) {
            io.write(cmd)
            awaitProgress(progressQuery, onProgress)
            onFinish.accept(Function { io.query(it) })
        })
    }

    override fun upgradeAndQuerys(
        filePath: String,
        progressQuery: String,
        onProgress: Consumer<Int>,
        onFinish: Consumer<Function<String, String>>
    ) {
        queue.add(Job("upgrade $filePath", null) {
            val bytes = File(filePath).readBytes()
            io.write(ByteBuffer.wrap(bytes), bytes.size.toLong())
            awaitProgress(progressQuery, onProgress)
            onFinish.accept(Function { io.query(it) })
        })
    }

    override fun querys(onFinish: Consumer<Function<String, String>>) {
        queue.add(Job("querys", null) { onFinish.accept(Function { io.query(it) }) })
    }

    /**
     * Polls the progress query while the flow fetches, until it answers 100, the flow exits or
     * the time-out passes.
     */
    private fun awaitProgress(progressQuery: String, onProgress: Consumer<Int>) {
        var end = System.currentTimeMillis() + PROGRESS_TIMEOUT_MS
        while (!flow.isExit && System.currentTimeMillis() < end) {
            if (!flow.isFetch) {
                Thread.sleep(PAUSE_MS)
                end += PAUSE_MS
                continue
            }
            val progress = io.query(progressQuery).trim().toIntOrNull()
            if (progress != null) {
                onProgress.accept(progress.coerceIn(0, 100))
                if (progress >= 100) return
            }
            Thread.sleep(PROGRESS_POLL_MS)
        }
    }

    private fun loop() {
        while (!flow.isExit) {
            if (!flow.isFetch) {
                Thread.sleep(PAUSE_MS)
                continue
            }
            if (queue.isNotEmpty()) delegate.beforeDeal(queue.size)
            while (flow.isFetch && !flow.isExit) {
                val job = queue.poll() ?: break
                try {
                    delegate.onJob(job.name)
                    job.run()
                    job.command?.let { delegate.onCommand(it) }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            if (flow.isRuntime && flow.isFetch && !flow.isExit) {
                try {
                    data.tryGet()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            Thread.sleep(PAUSE_MS)
        }
    }

    private companion object {
        const val PAUSE_MS = 20L
        const val PROGRESS_POLL_MS = 100L
        val PROGRESS_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(2)
    }
}
