package home.bottom

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.AcquisitionState
import com.brinodex.instr.scope.ProgressEvent
import com.brinodex.plugin.PluginManager

/**
 * Run/Stop, Single and Auto of the bottom bar, acting on the scope's acquisition.
 */
class BottomModel(val scope: ScopeAsImpl, val pluginManager: PluginManager) {

    /**
     * Stopped by the user or by the device, waiting for a trigger, or running.
     */
    val runStatus: RunStatus
        get() {
            val acquisition = scope.acquisition
            return when {
                acquisition.stopStatus || acquisition.acquisitionState == AcquisitionState.Stop -> RunStatus.Stop
                acquisition.acquisitionState == AcquisitionState.Ready -> RunStatus.Wait
                else -> RunStatus.Run
            }
        }

    /** Runs when stopped, stops when running. */
    fun runStop() = scope.acquisition.runStop(false)

    /** Runs whatever the current state. */
    fun run() = scope.acquisition.runStop(true)

    fun single() = scope.acquisition.singleTrigger()

    /** Starts the device's autoset; [delegate] gets its progress, on the thread that reports it. */
    fun autoset(delegate: ProgressEvent.() -> Unit) = scope.autoset(delegate)
}
