/*
 * Serializable SPI trigger settings implementing IScopeTriggerSpi, with mutable properties so
 * callers can edit a decoded instance in place.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.DataBits
import com.brinodex.instr.scope.trigger.DataBitset
import com.brinodex.instr.scope.trigger.IScopeTriggerSpi
import com.brinodex.instr.scope.trigger.SlopeType
import kotlinx.serialization.Serializable

/**
 * The defaults let kotlinx decode input that omits any of these fields.
 */
@Serializable
data class TrgSpi(
    override var timeOut: Long = 100L,
    override var clockEdge: SlopeType = SlopeType.Raise,
    override var dataBits: DataBits = DataBits.D4,
    override var data: DataBitset = DataBitset(0, 0, 0)
) : IScopeTriggerSpi
