/*
 * Presents one decode bus configuration and its scope as a model that screens can read and edit.
 * Each instance forwards the scope's decode-change events to its own listeners. Every CAN and LIN
 * property reads and writes straight through to bus.can or bus.lin, so the model keeps no copies
 * of its own. The two baud setters can also retune the acquisition horizontal scale, but only
 * while switch is true.
 */
package home.right.bus

import base.ModelBase

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.CANSType
import com.brinodex.instr.scope.decode.CANWhen
import com.brinodex.instr.scope.decode.DecodeChangeEvent
import com.brinodex.instr.scope.decode.IScopeDecodeConfig
import com.brinodex.instr.scope.decode.LINSType
import com.brinodex.instr.scope.decode.LINWhen
import com.brinodex.instr.scope.trigger.BaudConfig

class DecodeModel(val scope: ScopeAsImpl, val bus:IScopeDecodeConfig) : ModelBase<DecodeChangeEvent>() {
    init {
        // Each new instance subscribes during construction, and every decode-change event from the
        // scope is passed unchanged to notify from ModelBase.
        scope.subscribeDecodeChanged {
            notify(it)
        }
    }
    val linIdMax:String get() = scope.options.linIdMax
    /**
     * LongRange includes both ends, and it is rebuilt on each read, so it always follows the
     * current scope.options limits.
     */
    val linBaudRange: LongRange get() = LongRange(scope.options.linBaudMin, scope.options.linBaudMax)
    val canBaudRange:LongRange get() = LongRange(scope.options.canBaudMin,scope.options.canBaudMax)
    val number: Int get() = bus.number
    val linBaudValue:Long get() = bus.lin.baudValue
    val canBaudValue:Long get() = bus.can.baudValue
    /**
     * The baud setters read this flag, and when it is false a baud change leaves the acquisition
     * scale untouched.
     */
    var switch:Boolean
        get() = bus.switch
        set(value) { bus.switch = value }

    var type: BusType
        get() = bus.type
        set(it) {
            bus.type = it
        }
    var canWhen:CANWhen
        get() = bus.can._when
        set(value) { bus.can._when = value }
    var CANRemoteID:String
        get() = bus.can.remoteId
        set(value) { bus.can.remoteId = value }
    var CANDataID:String
        get() = bus.can.dataId
        set(value) { bus.can.dataId = value }
    var CANRAndDID:String
        get() = bus.can.rAndDId
        set(value) { bus.can.rAndDId = value }
    var CANIdAndDataID:String
        get() = bus.can.idAndDataId
        set(value) { bus.can.idAndDataId = value }
    var CANDLC:String
        get() = bus.can.dlc
        set(value) { bus.can.dlc = value }
    var CANData:String
        get() = bus.can.data
        set(value) { bus.can.data = value }
    var CANSource:Int
        get() = bus.can.source
        set(value) { bus.can.source = value }
    var CANSType:CANSType
        get() = bus.can.stype
        set(value) { bus.can.stype = value }
    var CANBaud:BaudConfig
        get() = bus.can.baudConfig
        set(value) {
            bus.can.baudConfig = value
            // baudValue is read after baudConfig is assigned, so the scale follows the value the
            // bus reports for the new config.
            if(switch) canBaudChange(bus.can.baudValue)
        }

    // Picks a horizontal scale that suits the baud rate; the navigation scale is kept no larger.
    private fun canBaudChange(baudValue:Long) {
        // Each threshold is checked in turn and the first match wins. For example, 500000 fails
        // the checks for 96000, 192000 and 480000 and passes the check for 960000, so it gets 12.
        // Exactly 4800000 gets 10, and values above 5000000 leave scaleIndex as it was.
        if (baudValue < 96000L) {
            scope.acquisition.scaleIndex = 15
        } else if (baudValue < 192000L) {
            scope.acquisition.scaleIndex = 14
        } else if (baudValue < 480000L) {
            scope.acquisition.scaleIndex = 13
        } else if (baudValue < 960000L) {
            scope.acquisition.scaleIndex = 12
        } else if (baudValue < 1920000L) {
            scope.acquisition.scaleIndex = 11
        } else if (baudValue <= 4800000L) {
            scope.acquisition.scaleIndex = 10
        } else if (baudValue <= 5000000L) {
            scope.acquisition.scaleIndex = 9
        }
        // This runs only in Navigation mode, and only when the navigation index is larger; it then
        // lowers the navigation index to the new scaleIndex.
        if (scope.acquisition.scaleMode == ScaleMode.Navigation && scope.acquisition.scaleIndex < scope.acquisition.navigation.scaleIndex){
            scope.acquisition.navigation.scaleIndex = scope.acquisition.scaleIndex
        }
    }

    var LINWhen:LINWhen
        get() = bus.lin._when
        set(value) { bus.lin._when = value }
    var LINID:String
        get() = bus.lin.id
        set(value) { bus.lin.id = value }
    var LINIdAndDataID:String
        get() = bus.lin.idAndDataId
        set(value) { bus.lin.idAndDataId = value }
    var LINDLC:String
        get() = bus.lin.dlc
        set(value) { bus.lin.dlc = value }
    var LINData:String
        get() = bus.lin.data
        set(value) { bus.lin.data = value }
    var LINSource:Int
        get() = bus.lin.source
        set(value) { bus.lin.source = value }
    var LINSType:LINSType
        get() = bus.lin.stype
        set(value) { bus.lin.stype = value }
    var LINBaud : BaudConfig
        get() = bus.lin.baudConfig
        set(value) {
            bus.lin.baudConfig = value
            // The scale is retuned only when switch is on, in the same way as CANBaud.
            if(switch) linBaudChange(bus.lin.baudValue)
        }

    // Picks a horizontal scale that suits the baud rate; the navigation scale is kept no larger.
    private fun linBaudChange(value: Long) {
        // The first three bounds are inclusive and the next ones are exclusive up to 625000. For
        // example, 9600 gets 18 and 48000 gets 15. Values above 625000 match no branch and keep
        // the current scaleIndex.
        if (value <= 4800L) {
            scope.acquisition.scaleIndex = 19
        } else if (value <= 9600L) {
            scope.acquisition.scaleIndex = 18
        } else if (value <= 19200L) {
            scope.acquisition.scaleIndex = 17
        } else if (value < 48000L) {
            scope.acquisition.scaleIndex = 16
        } else if (value < 96000L) {
            scope.acquisition.scaleIndex = 15
        } else if (value < 192000L) {
            scope.acquisition.scaleIndex= 14
        } else if (value < 480000L) {
            scope.acquisition.scaleIndex = 13
        } else if (value <= 625000L) {
            scope.acquisition.scaleIndex = 12
        }
        if (scope.acquisition.scaleMode == ScaleMode.Navigation && scope.acquisition.scaleIndex < scope.acquisition.navigation.scaleIndex){
            scope.acquisition.navigation.scaleIndex = scope.acquisition.scaleIndex
        }

    }
}
