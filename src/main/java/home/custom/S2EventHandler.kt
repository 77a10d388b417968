/*
 * Applies bus events to Compose states: switch updates set the first or second display flag, LIN
 * and CAN init events set the bus type, and others are ignored.
 */
package home.custom

import androidx.compose.runtime.MutableState
import com.brinodex.instr.scope.decode.BusType
import home.right.bus.BusEvent

class S2EventHandler(
    private val s1Display : MutableState<Boolean>,
    private val s2Display: MutableState<Boolean>,
    private val s2Type: MutableState<BusType>
) : (BusEvent) -> Unit {
    /**
     * Implementing the function type lets an instance be passed wherever a (BusEvent) -> Unit
     * callback is accepted.
     */
    override fun invoke(it: BusEvent) {
        when (it) {
            is BusEvent.UpdateSwitch -> {
                // Numbers 1 and 2 are checked separately; any other number changes nothing.
                if (it.number == 1) {
                    s1Display.value = it.switch
                }
                if (it.number == 2) {
                    s2Display.value = it.switch
                }
            }

            is BusEvent.InitLin -> {
                s2Type.value = BusType.LIN
            }

            is BusEvent.InitCan -> {
                s2Type.value = BusType.CAN
            }

            else -> {}
        }
    }
}
