/*
 * Declares the settings of an SPI trigger with level support: timeout, clock edge, data bits and
 * data pattern.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerSpi : IScopeTriggerImplement,LevelSupport {
    override val type: ScopeTriggerType
        get() = ScopeTriggerType.Spi

    var timeOut: Long
    var clockEdge: SlopeType
    var dataBits: DataBits
    var data: DataBitset
}
