/*
 * Generic value over universalUnits, with plain U at index 4 as base.
 */
package com.brinodex.util.units

class UniversalValue(value: Long) : UnitValueBase(value) {
    override val baseUnitIndex: Int = 4

    override val units: Map<Int, UnitCell>
        get() = universalUnits
}
