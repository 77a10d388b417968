/*
 * Starts a job flow whose data step polls the instrument on each tryGet. It queries waveform data,
 * decodes it, shifts the scale indices, and then reports the status and any non-empty package to
 * the ScopeHandler. Bus data is queried afterwards when enabled. Exceptions are routed to onError
 * instead of propagating.
 */
package com.brinodex.vds.domain

import com.brinodex.buspkg.BusUtil
import com.brinodex.vds.jobq.DataDelegate
import com.brinodex.vds.jobq.FlowDelegate
import com.brinodex.vds.jobq.IOAdapter
import com.brinodex.vds.jobq.JobDelegate
import com.brinodex.vds.jobq.JobManager
import com.brinodex.vds.launch.usb.UsbIOAdapter
import com.brinodex.vds.pkg.GroupUtil
import com.brinodex.vds.pkg.ProtocolPackage
import com.brinodex.vds.submit.Submitable

fun workflow(
    io: IOAdapter,
    scopeHandler: ScopeHandler,
    flowDelegate: FlowDelegate,
    busSupport: Boolean,
    busSwitchCallback: () -> Boolean,
    commErrCallback: () -> Unit
): Submitable {
    // Bus decoding log output is routed to the PkgBus category.
    val busUtil = BusUtil {tag, logData->
        ScopeDataLog.PkgBus.logd("$tag ${logData.tag}:${logData.data} ")
    }
    return JobManager.startJobFlow(
        io,
        flowDelegate,
        object : DataDelegate {
            override fun tryGet() {
                try {
                    // The same size is passed to both the waveform query and the bus query.
                    val bufferSize = 400000
                    val bb = io.query_binary_data(":WAV:DATA?", bufferSize)
                    // no data or a too short package
                    if (bb == null || bb.remaining() < 1000) {
                        if (io is UsbIOAdapter) {
                            if (io.idn != "") commErrCallback()
                        }
                        return
                    }
                    val pkg = GroupUtil.decode(bb)
                    // The indices are patched before any handler call, so every handler sees the
                    // shifted values.
                    pkg.patch()
                    // Status is reported for every decoded package, including empty ones.
                    scopeHandler.onTrgStatus(pkg.status_of_runtime)
                    if (!pkg.isEmptyPackage) {
                        scopeHandler.onPackageArrived(pkg)
                    }
                    if (busSupport) {
                        // The callback is asked on every poll, so bus fetching can be switched on
                        // and off between polls.
                        val b = busSwitchCallback()
                        if (b) {
                            // A null reply or a failed decode ends this poll without a bus
                            // callback.
                            val buspkgs = io.query_binary_data(":BUS:DATA?", bufferSize) ?: run {
                                return
                            }
                            if (bb.remaining() < 0) return
                            scopeHandler.onBusPackagesArrived(
                                busUtil.decode(buspkgs) ?: return
                            )
                        }
                    }
                } catch (e: Exception) {
                    scopeHandler.onError(e)
                }
            }
        },
        object : JobDelegate {
            // Of these hooks, only onCommand does anything, and it only logs.
            override fun onJob(job: String?) {}
            override fun onCommand(cmd: String?) { ScopeDataLog.Cmd.logi(cmd) }
            override fun beforeDeal(jobCount: Int) {}
        }
    )
}

/**
 * Decrements both indices by two, in place, on every channel detail: 5 becomes 3. A second call
 * would shift them by four, so it runs once per decoded package.
 */
fun ProtocolPackage.patch() {
    this.channelDetails.onEach {
        it.before_stop_scale_index -= 2
        it.current_scale_index -= 2
    }
}
