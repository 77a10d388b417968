/*
 * Commits a CAN DLC from the radix keyboard and saves it. It then refits the stored CAN data to
 * the new length so the field and the saved data agree.
 */
package home.top.trigger.can

import androidx.compose.runtime.MutableState
import home.custom.radixKeyboard.RadixKeyboardCommitter
import home.right.bus.BusIntent
import home.right.bus.BusVM

class CanDlcCommitter(
    private val vm: BusVM,
    private val dlcState: MutableState<String>,
    private val dataState: MutableState<String>,
) : RadixKeyboardCommitter {
    override fun onCommit(value: String): Boolean {
        // An empty entry is rejected and nothing changes.
        if (value == "") {
            return false
        }
        dlcState.value = value
        // Two characters per byte, so a DLC of 8 allows 16.
        dataMaxLength = value.toInt() * 2
        vm.onDispatch(BusIntent.SaveCanDlc(value))
        val formatted = vm.textFormat(vm.cANData, dataMaxLength)
        dataState.value = formatted
        vm.onDispatch(BusIntent.SaveCanData(formatted.replace(" ", "")))
        return true
    }
}
