package com.brinodex.util.units

import com.brinodex.util.M

class HertzValue(value: Long) : UnitValueBase(value) {
    companion object {
        fun createByBaseUnit(value: Double): HertzValue {
            // Converts Hz to a raw uHz count with the index 2 factor. toLong truncates toward zero
            // and saturates at the Long limits.
            return HertzValue((value * 1L.M).toLong())
        }
    }

    /**
     * This must stay the Hz index that matches the 1L.M factor above.
     */
    override val baseUnitIndex: Int = 2

    override val units: Map<Int, UnitCell>
        get() = hertzUnits
}
