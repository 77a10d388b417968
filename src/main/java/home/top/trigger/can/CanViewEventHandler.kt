/*
 * Handles bus view events for the CAN trigger view. On an UpdateCanWhen event it refreshes the
 * condition index, ID, DLC and data field states, and resets the shared data length limit from the
 * view model's DLC.
 */
package home.top.trigger.can

import androidx.compose.runtime.MutableState
import com.brinodex.instr.scope.decode.CANWhen
import home.custom.radixKeyboard.radixDisplayFormat
import home.right.bus.BusEvent
import home.right.bus.BusVM

class CanViewEventHandler(
    private val vm: BusVM,
    private val conditionState: MutableState<Int>,
    private val idState: MutableState<String>,
    private val dlcState: MutableState<String>,
    private val dataState: MutableState<String>,
) : (BusEvent) -> Unit {
    override fun invoke(it: BusEvent) {
        when (it) {
            is BusEvent.UpdateCanWhen -> {
                // The condition state holds the enum's position in CANWhen.values().
                conditionState.value = CANWhen.values().indexOf(it.canWhen)
                idState.value = it.idValue
                dlcState.value = vm.cANDLC
                // Two characters per data byte, as a DLC commit sets it.
                dataMaxLength = (vm.cANDLC.toIntOrNull() ?: 0) * 2
                // The data is shown without passing dataMaxLength, unlike the commit paths.
                dataState.value = radixDisplayFormat(vm.cANData)
            }

            else -> {}
        }
    }
}
