/*
 * Serializable voltage-per-grid scale stored in microvolts, paired with a half-max offset measured
 * in grids.
 */
package com.brinodex.instr.scope

import kotlinx.serialization.Serializable

@Serializable
data class VoltagePerGrid(val value_uV: Long,
                          /**
                           * half-max offset, in grids
                           */
                          val halfMaxOffsetGrid: Float) {
    /**
     * Example: 2500 uV gives 2.5 mV; dividing by 1000.0 keeps the fraction.
     */
    val value_mV = value_uV / 1000.0
}
