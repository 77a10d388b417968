/*
 * Power value over wattUnits, with plain W at index 4 as base.
 */
package com.brinodex.util.units

class WattValue(value: Long) :UnitValueBase(value){
    override val baseUnitIndex: Int = 4

    override val units: Map<Int, UnitCell>
        get() = wattUnits
}
