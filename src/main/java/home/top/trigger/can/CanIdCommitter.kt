/*
 * Commits a CAN ID from the radix keyboard. The text is formatted to idMaxLength and shown in the
 * ID field, then saved to the ID slot chosen by the view model's current CAN trigger condition.
 */
package home.top.trigger.can

import androidx.compose.runtime.MutableState
import com.brinodex.instr.scope.decode.CANWhen
import home.custom.radixKeyboard.RadixKeyboardCommitter
import home.right.bus.BusIntent
import home.right.bus.BusVM

class CanIdCommitter(
    private val vm: BusVM,
    private val idState: MutableState<String>,
) : RadixKeyboardCommitter {
    override fun onCommit(value: String): Boolean {
        val formatted = vm.textFormat(value, idMaxLength)
        idState.value = formatted
        // The ID is saved to the slot matching the current CAN trigger condition
        when (vm.canWhen) {
            CANWhen.RemoteID -> vm.onDispatch(BusIntent.SaveCanRemoteID(formatted.replace(" ", "")))
            CANWhen.DataID -> vm.onDispatch(BusIntent.SaveCanDataID(formatted.replace(" ", "")))
            CANWhen.RAndDID -> vm.onDispatch(BusIntent.SaveCanRAndDID(formatted.replace(" ", "")))
            CANWhen.IDAndData -> vm.onDispatch(BusIntent.SaveCanIdAndDataID(formatted.replace(" ", "")))
            else -> {}
        }
        return true
    }
}
