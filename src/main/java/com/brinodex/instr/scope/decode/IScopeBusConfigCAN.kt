/*
 * CAN decode settings: signal type, when-condition, and ID, DLC and data strings, plus a baud
 * value derived from baudConfig.
 */
package com.brinodex.instr.scope.decode

import com.brinodex.instr.scope.trigger.BaudType

interface IScopeBusConfigCAN:IScopeBusConfig {
    /**
     * baud value in bit/s: custom value, or the selected preset
     */
    val baudValue: Long get() =
        if (baudConfig.type == BaudType.Custom)
            baudConfig.value
        else
            DecodeCanBaudList.values()[baudConfig.index].value
    var stype:CANSType
    var _when:CANWhen

    var remoteId:String
    var dataId:String
    var rAndDId:String
    var idAndDataId:String
    var dlc:String
    var data:String
}
