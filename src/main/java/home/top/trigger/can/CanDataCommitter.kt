/*
 * Commits CAN data entered on the radix keyboard: the text is formatted to the shared
 * dataMaxLength, shown in the data field and saved through the bus view model.
 */
package home.top.trigger.can

import androidx.compose.runtime.MutableState
import home.custom.radixKeyboard.RadixKeyboardCommitter
import home.right.bus.BusIntent
import home.right.bus.BusVM

class CanDataCommitter(
    private val vm: BusVM,
    private val dataState: MutableState<String>,
) : RadixKeyboardCommitter {
    override fun onCommit(value: String): Boolean {
        val formatted = vm.textFormat(value, dataMaxLength)
        dataState.value = formatted
        // Saves the formatted text with spaces removed.
        vm.onDispatch(BusIntent.SaveCanData(formatted.replace(" ", "")))
        return true
    }
}
