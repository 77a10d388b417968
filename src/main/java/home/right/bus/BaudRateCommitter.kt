/*
 * Commits a baud rate typed on the radix keyboard: clamps it to the bus range, reports it as a
 * value-plus-unit string, then saves it and dispatches a reinit.
 */
package home.right.bus

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.util.limitMinMax

import home.custom.radixKeyboard.RadixKeyboardCommitter
import home.custom.radixKeyboard.getBaudUnitList
import home.custom.radixKeyboard.valueLToValueStrAndUnitIndex

internal class BaudRateCommitter(
    private val busType: BusType,
    private val vm: BusVM,
    private val onValueCommitted: (value: String) -> Unit
) : RadixKeyboardCommitter {
    override fun onCommit(value: String): Boolean {
        // Every non-LIN bus type is clamped to the CAN range; toLong throws on non-numeric text.
        val newBaudrate = if (busType == BusType.LIN)
            limitMinMax(value.toLong(), vm.linBaudRange)
        else
            limitMinMax(value.toLong(), vm.canBaudRange)
        // Splits the clamped rate into a number string and an index into the baud unit list.
        val (operand, unitIndex) = valueLToValueStrAndUnitIndex(newBaudrate)
        onValueCommitted(operand + getBaudUnitList()[unitIndex])
        // Only LIN and CAN save and reinitialise; other types get just the display callback.
        when (busType) {
            BusType.LIN -> {
                vm.saveLinBaudValue(newBaudrate)
                vm.onDispatch(BusIntent.InitLin)
            }
            BusType.CAN -> {
                vm.saveCanBaudValue(newBaudrate)
                vm.onDispatch(BusIntent.InitCan)
            }
            else -> {
                //do nothing
            }
        }
        return true
    }
}
