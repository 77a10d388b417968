/*
 * Builds the standard seven-entry unit set with base name V.
 */
package com.brinodex.util.units

/**
 * 生成电压统一单位集合
 */
class VoltageUnits {
    companion object {
        fun get():Map<Int,UnitCell>  = buildBaseUnits("V")
    }
}
