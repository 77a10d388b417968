/*
 * Degree value with key 1 as base unit; toString defaults to KeepValidNumbers, 4 and zero-value
 * unit index 1.
 */
package com.brinodex.util.units

import com.brinodex.util.k

class DegreeValue(value: UnitLong) : UnitValueBase(value) {

    override fun toString(): String = this.toString(PrecisionType.KeepValidNumbers, 4, 1)

    override val units: Map<Int, UnitCell>
        get() = degreeUnits

    override val baseUnitIndex: Int
        get() = 1

    companion object {
        /**
         * Scales degrees by 10L.k and truncates toward zero.
         */
        fun createByBaseUnit(value: Double): DegreeValue = DegreeValue((value * 10L.k).toLong())
    }
}
