/*
 * Division value over divUnits, whose base unit is key 0.
 */
package com.brinodex.util.units

class DivValue(value: UnitLong) : UnitValueBase(value) {
    override val units: Map<Int, UnitCell>
        get() = divUnits
    override val baseUnitIndex: Int
        get() = 0
}
