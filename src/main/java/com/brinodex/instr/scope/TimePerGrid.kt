/*
 * Holds a time in picoseconds together with values derived from it.
 */
package com.brinodex.instr.scope

import com.brinodex.util.G

import java.math.BigDecimal

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class TimePerGrid(val value_pS: Long) {
    /**
     * For example, 2_000_000_000 picoseconds gives 2.0 here.
     */
    val value_mS = value_pS.toDouble() / 1_000_000_000
    @Transient val decimal_S: BigDecimal = BigDecimal(value_pS).divide(BigDecimal.valueOf(1000.G))
}
