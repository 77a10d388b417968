/*
 * Holds a percent amount as a Long, reading its unit table from percentUnits.
 */
package com.brinodex.util.units

import com.brinodex.util.k

class PercentValue(value: Long) : UnitValueBase(value) {
    /**
     * Index 1 is the "%" entry, whose ratio, 10L.k, createByBaseUnit also multiplies by before
     * truncating toward zero.
     */
    override val baseUnitIndex: Int = 1

    companion object {
        /**
         * value 是一种基准单位目录下的值, 非 index 0 的值
         */
        fun createByBaseUnit(value: Double): PercentValue = PercentValue((value * 10L.k).toLong())
    }

    override val units: Map<Int, UnitCell>
        get() = percentUnits

    override fun toString(): String {
        return toString(PrecisionType.KeepValidNumbers, 4, 1)
    }
}
