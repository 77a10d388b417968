/*
 * Holds a pixel count as a Long, using pixUnits with index 0 as base.
 */
package com.brinodex.util.units

class PixelValue(value: Long) : UnitValueBase(value) {
    override val baseUnitIndex: Int = 0
    override val units: Map<Int, UnitCell>
        get() = pixUnits
}
