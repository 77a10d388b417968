/*
 * Maps bus events onto Compose state: a switch update sets the display flag for switch 1 or 2, and
 * a LIN or CAN init sets the bus type for s1.
 */
package home.custom

import androidx.compose.runtime.MutableState

import com.brinodex.instr.scope.decode.BusType

import home.right.bus.BusEvent

internal class BusEventHandler(
    private val s1Display: MutableState<Boolean>,
    private val s2Display: MutableState<Boolean>,
    private val s1Type: MutableState<BusType>
) : (BusEvent) -> Unit {
    override fun invoke(it: BusEvent) {
        when (it) {
            is BusEvent.UpdateSwitch -> {
                // Switch numbers other than 1 and 2 change nothing, and the two checks run
                // independently of each other.
                if (it.number == 1) {
                    s1Display.value = it.switch
                }
                if (it.number == 2) {
                    s2Display.value = it.switch
                }
            }

            is BusEvent.InitLin -> {
                s1Type.value = BusType.LIN
            }

            is BusEvent.InitCan -> {
                s1Type.value = BusType.CAN
            }

            else -> {}
        }
    }
}
