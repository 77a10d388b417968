/*
 * Defines a sealed set of immutable event values for setting up LIN and CAN bus decoding, such as
 * source, type, baud rate, trigger condition, ID and data, with an Init variant per bus that
 * bundles the basic settings into one event.
 */
package home.right.bus

import com.brinodex.instr.scope.decode.CANSType
import com.brinodex.instr.scope.decode.CANWhen
import com.brinodex.instr.scope.decode.LINSType
import com.brinodex.instr.scope.decode.LINWhen

/**
 * Being sealed, every subclass is declared in this file, so a `when` over BusEvent can be
 * exhaustive without an else branch.
 */
sealed class BusEvent {


    //lin bus
    data class UpdateSwitch(
        val switch: Boolean,
        val number: Int,
    ) : BusEvent()

    data class UpdateLinSource(val linSource: Int) : BusEvent()
    data class UpdateLinSType(val lINSType: LINSType) : BusEvent()
    /**
     * The Int rate and the Long value always travel together in one event.
     */
    data class UpdateLinBaudRate(val linBaudRate: Int, val linBaudValue: Long) : BusEvent()
    /**
     * Carries the same four fields as the separate LIN source, type and baud-rate events, so all
     * can be set at once.
     */
    data class InitLin(
        val linSource: Int,
        val lINSType: LINSType,
        val linBaudRate: Int,
        val linBaudValue: Long,
    ) : BusEvent()

    /**
     * ID and data are plain strings; nothing here checks their format.
     */
    data class UpdateLinWhen(
        val linWhen: LINWhen,
        val idValue: String,
        val data: String,
    ) : BusEvent()

    data class UpdateLINData(val data: String) : BusEvent()
    data class UpdateLINID(val linID: String) : BusEvent()
    data class UpdateLinIDAndDataID(val linID: String) : BusEvent()

    //can bus
    data class UpdateCanSource(val canSource: Int) : BusEvent()
    data class UpdateCanSType(val cANSType: CANSType) : BusEvent()
    data class UpdateCanBaudRate(val canBaudRate: Int, val canBaudValue: Long) : BusEvent()
    /**
     * Mirrors InitLin for the CAN bus.
     */
    data class InitCan(
        val canSource: Int,
        val cANSType: CANSType,
        val canBaudRate: Int,
        val canBaudValue: Long,
    ) : BusEvent()

    /**
     * Unlike UpdateLinWhen, this carries only an ID string and no data string.
     */
    data class UpdateCanWhen(
        val canWhen: CANWhen,
        val idValue: String,
    ) : BusEvent()

    data class UpdateCanIdAndDataID(val canIdAndDataID: String) : BusEvent()

}
