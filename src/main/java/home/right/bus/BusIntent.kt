/*
 * Declares the closed set of intents for bus settings: the Save variants each carry one value,
 * grouped into general, LIN and CAN settings, while the objects carry no data. Because the
 * interface is sealed, a when over BusIntent can cover every case without an else branch.
 */
package home.right.bus

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.CANSType
import com.brinodex.instr.scope.decode.CANWhen
import com.brinodex.instr.scope.decode.LINSType
import com.brinodex.instr.scope.decode.LINWhen

sealed interface BusIntent {
    /**
     * Objects such as Init, InitLin and InitCan are single instances with no fields, so they match
     * by identity.
     */
    object Init : BusIntent
    data class SaveBusType(val busType: BusType) : BusIntent

    data class SaveLinSource(val linSource: Int) : BusIntent
    data class SaveLinSType(val lINSType: LINSType) : BusIntent
    data class SaveLinBaudRate(val linBaudRate: Int) : BusIntent
    data class SaveLinWhen(val linWhen: LINWhen) : BusIntent
    /**
     * IDs, DLC and data are kept as raw Strings; nothing here checks their format.
     */
    data class SaveLinID(val linID: String) : BusIntent
    data class SaveLinIDAndDataID(val linIdAndDataID: String) : BusIntent
    data class SaveLinData(val linData: String) : BusIntent
    object InitLin : BusIntent

    data class SaveCanSource(val canSource: Int) : BusIntent
    data class SaveCanSType(val cANSType: CANSType) : BusIntent
    data class SaveCanBaudRate(val canBaudRate: Int) : BusIntent
    data class SaveCanWhen(val canWhen: CANWhen) : BusIntent
    data class SaveCanRemoteID(val canRemoteID: String) : BusIntent
    data class SaveCanDataID(val canDataID: String) : BusIntent
    data class SaveCanRAndDID(val canRAndDID: String) : BusIntent
    data class SaveCanIdAndDataID(val canIdAndDataID: String) : BusIntent
    data class SaveCanDlc(val canDlc: String) : BusIntent
    data class SaveCanData(val canData: String) : BusIntent
    object InitCan : BusIntent

    /**
     * SetSwitch carries the new Boolean, while GetSwitch carries no value.
     */
    data class SetSwitch(val switch: Boolean) : BusIntent
    object GetSwitch : BusIntent
}
