package com.brinodex.instr.scope.decode

import com.brinodex.instr.scope.trigger.BaudType

interface IScopeBusConfigLIN:IScopeBusConfig {
    /**
     * baud value in bit/s: custom value, or the selected preset
     */
    val baudValue: Long get() =
        if (baudConfig.type == BaudType.Custom){
            baudConfig.value
        } else{
            // Preset path: index 0..2 maps to 2400, 9600, 19200; any other index throws
            // ArrayIndexOutOfBoundsException.
            DecodeLinBaudList.values()[baudConfig.index].value
        }
    var stype:LINSType
    var _when:LINWhen
    var id:String
    var idAndDataId:String
    var dlc:String
    var data:String
}
