package com.brinodex.util.units

/**
 *
 * 物理值
 */
interface UnitValue {
    /**
     * 物理值本身,为unit的unitRatio的倍率
     */
    val value: Long

    /**
     * 该物理值的单位
     */
    val units: Map<Int, UnitCell>

    /**
     * 获取基准单位名
     */
    val baseUnit: String

    /**
     * 取得基底单位的数值
     * @return  Double
     */
    val baseUnitValue: Double

    /**
     * 得到基底单位的倍率
     * @return  Long
     */
    val baseUnitRatio: Long

    /**
     *
     * @param precisionType PrecisionType
     * @param decimals Int
     * @return NewUnitConverter
     */
    fun getConverter(precisionType: PrecisionType = PrecisionType.KeepValidNumbers, decimals: Int = 4, valueZeroUsedUnitIndex: Int = 0): NewUnitConverter

    /**
     * 自带默认参数
     * 使用KeepValidNumbers
     * 保留4位小数
     * 单位在[小]上升
     *
     *
     * @return String
     */
    override fun toString(): String

    /**
     * 按照输入的参数格式化value
     * @param precisionType
     * @param decimals
     * @return
     */
    fun toString(precisionType: PrecisionType, decimals: Int, valueZeroUsedUnitIndex: Int = 0): String

    /**
     * In UnitValueBase this changes the object itself and returns it rather than a copy, so every
     * holder of the same reference sees the non-negative value afterwards.
     */
    fun abs(): UnitValue
}
