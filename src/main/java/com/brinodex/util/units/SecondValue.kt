package com.brinodex.util.units

import com.brinodex.util.T

class SecondValue(value: Long) : UnitValueBase(value) {
    /**
     * Index 4 is the base unit. createByBaseUnit scales seconds by 1L.T and truncates toward
     * zero.
     */
    override val baseUnitIndex: Int = 4

    companion object {
        /**
         * value 是一种基准单位目录下的值, 非 index 0 的值
         */
        fun createByBaseUnit(value: Double): SecondValue = SecondValue((value * 1L.T).toLong())
    }
    override val units: Map<Int, UnitCell>
        get() = secondUnits
}
