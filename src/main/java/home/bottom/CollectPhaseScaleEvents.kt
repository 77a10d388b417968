/*
 * Reacts to phase-scale switch events by storing the new switch value, showing or hiding the
 * dialog, and sending the same value back to the view model as a SetSwitch intent. The function is
 * inline with a crossinline callback so that the callback can be called inside the collecting
 * lambda.
 */
package home.bottom

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.bottom.phasescale.PhaseScaleEvent
import home.bottom.phasescale.PhaseScaleIntent
import home.bottom.phasescale.PhaseScaleVm
import home.custom.DialogType
import kotlin.Lazy

/** 收集[PhaseScaleVm.viewEvents] */
internal suspend inline fun collectPhaseScaleEvents(
    phaseScaleVmDelegate: Lazy<PhaseScaleVm>,
    crossinline clickDialogType: (DialogType) -> Unit,
    phaseSwitch: MutableState<Boolean>,
    showDialog: MutableState<Boolean>
) {
    phaseScaleVmOf(phaseScaleVmDelegate).viewEvents collect_new { event ->
        when (event) {
            is PhaseScaleEvent.UpdateSwitch -> {
                setPhaseSwitch(phaseSwitch, event.data)
                // Reads back the value just stored, so this branch follows event.data: false hides
                // the dialog and resets the chosen dialog type to NullDialogType.
                if (!getPhaseSwitch(phaseSwitch)) {   // 关闭
                    setShowDialog(showDialog, false)
                    clickDialogType(DialogType.NullDialogType)
                    phaseScaleVmOf(phaseScaleVmDelegate).onDispatch(PhaseScaleIntent.SetSwitch(false))
                } else {
                    // Switching on only shows the dialog and leaves the current dialog type as it
                    // is.
                    setShowDialog(showDialog, true)
                    phaseScaleVmOf(phaseScaleVmDelegate).onDispatch(PhaseScaleIntent.SetSwitch(true))
                }
            }

            else -> {}
        }

    }
}
