package com.brinodex.instr.scope.decode

interface IScopeDecodeConfig{
    /**
     * source of the bus config selected by [type]
     */
    val sourceCurrent get() = if (type == BusType.CAN) can.source else lin.source
    var switch:Boolean
    var number:Int
    var type:BusType

    var s1Offset:Int
    var s2Offset:Int
    /**
     * Both configs are always present; type only picks which source is read.
     */
    val can:IScopeBusConfigCAN
    val lin:IScopeBusConfigLIN
}
