package home.right.bus

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.util.limitMinMax

import home.custom.radixKeyboard.RadixKeyboardCommitter
import home.custom.radixKeyboard.baudUnitList
import home.custom.radixKeyboard.valueLToValueStrAndUnitIndex

internal class BaudRateCommitter(
    private val busType: BusType,
    private val vm: BusVM,
    private val onValueCommitted: (value: String) -> Unit
) : RadixKeyboardCommitter {
    override fun onCommit(value: String): Boolean {
        val newBaudrate = if (busType == BusType.LIN)
            // Non-numeric input makes toLong throw; numeric input is clamped to the bus's range.
            limitMinMax(vm.linBaudRange, value.toLong())
        else
            limitMinMax(vm.canBaudRange, value.toLong())
        val (operand, unitIndex) = valueLToValueStrAndUnitIndex(newBaudrate)
        // The display shows the clamped rate, not the typed text.
        onValueCommitted(operand + baudUnitList[unitIndex])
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
        // Always accepts, even for bus types where nothing is saved.
        return true
    }
}
