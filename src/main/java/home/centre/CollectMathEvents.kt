/*
 * Derives whether FFT info is enabled from two separate math events. The flag is recomputed
 * whenever either event arrives.
 */
package home.centre

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.right.math.MathEvent
import home.right.math.vm.MATHTYPE
import home.right.math.vm.MathManageVm

suspend fun collectMathEvents(
    mathManageVMDelegate: Lazy<MathManageVm>,
    fftInfoEnableDelegate: MutableState<Boolean>,
) {
    // The latest switch and type are kept across events. Until a true switch and an FFT type have
    // both arrived, the flag stays false.
    var mathDisplay: Boolean = false
    var mathType: MATHTYPE? = null

    mathManageVMDelegate.value.viewEvents.collect_new {
        when(it) {
            is MathEvent.UpdateSwitch -> {
                mathDisplay = it.switch
                // Both branches use the same expression, so arrival order doesn't matter. For
                // example, FFT followed by switch true gives true, and a later switch false turns
                // it off.
                setFftInfoEnable(fftInfoEnableDelegate, (mathType == MATHTYPE.FFT && mathDisplay))
            }
            is MathEvent.UpdateMathType -> {
                mathType = it.type
                setFftInfoEnable(fftInfoEnableDelegate, (mathType == MATHTYPE.FFT && mathDisplay))
            }
            else -> {}
        }
    }
}
