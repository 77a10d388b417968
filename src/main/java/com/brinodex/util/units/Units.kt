package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.k
import com.brinodex.util.M
import com.brinodex.util.T
import kotlin.math.absoluteValue

/**
 * 生成基础的7个unit比率
 * 真实值 = 结果值 * 比率
 *
 * @param baseUnit String 基本单位名称
 * @return Map<Int, UnitCell>
 */
fun buildBaseUnits(baseUnit: String): Map<Int, UnitCell> {
    // Ratios rise with the key and index 0 has ratio 1, so value counts in the smallest unit;
    // getAutoFitUnitIndexByValueLong relies on this order.
    return mapOf(
        0 to UnitCell("p$baseUnit", 1L), // base
        1 to UnitCell("n$baseUnit", 1L.k),
        2 to UnitCell("u$baseUnit", 1L.M),
        3 to UnitCell("m$baseUnit", 1L.G),
        4 to UnitCell(baseUnit, 1L.T),
        5 to UnitCell("k$baseUnit", 1000L.T),
        6 to UnitCell("M$baseUnit", 1000000L.T)
    )
}

/**
 * 生成高倍率的7个unit比率,最小单位为'n',最大单位为'G'
 * 真实值 = 结果值 * 比率
 *
 * @param baseUnit String 基本单位名称
 * @return Map<Int, UnitCell>
 */
fun buildHighRateUnits(baseUnit: String): Map<Int, UnitCell> {
    // Same layout shifted one step: the bare unit is at index 3, so high-rate values use
    // baseUnitIndex 3.
    return mapOf(
        0 to UnitCell("n$baseUnit", 1L), // base
        1 to UnitCell("u$baseUnit", 1L.k),
        2 to UnitCell("m$baseUnit", 1L.M),
        3 to UnitCell(baseUnit, 1L.G),
        4 to UnitCell("k$baseUnit", 1L.T),
        5 to UnitCell("M$baseUnit", 1000L.T),
        6 to UnitCell("G$baseUnit", 1000000L.T)
    )
}

/**
 * 根据给入的值自动选择单位
 * 从大到小选择第一个比率不大于|valueL|的单位
 * valueL为0时使用[valueZeroUsedUnitIndex],单位集合为空时返回-1
 * @receiver Map<Int, UnitCell>
 * @param valueL Long
 * @param valueZeroUsedUnitIndex Int
 * @return Int
 */
fun Map<Int, UnitCell>.getAutoFitUnitIndexByValueLong(
    valueL: Long,
    valueZeroUsedUnitIndex: Int = 0
) : Int {
    if (valueL == 0L)return  if (isEmpty()) -1 else valueZeroUsedUnitIndex

    // Keys are assumed to run from 0 until size; other keys are never tried. E.g. 5 times the
    // index-3 ratio, below the index-4 ratio, picks 3.
    for (n in entries.indices.reversed()) {
        val cell = this[n]
        if (cell != null && cell.unitRatio <= valueL.absoluteValue)return n
    }

    // Reached when no ratio is at most the magnitude.
    return if (isEmpty()) -1 else 0
}
