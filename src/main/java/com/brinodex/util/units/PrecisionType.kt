package com.brinodex.util.units

/**
 * Selects the formatting branch. KeepDecimalPlaces truncates, while the other two round HALF_UP.
 */
enum class PrecisionType {
    KeepValidNumbers, // 保留有效位数
    KeepDecimalPlaces, // 保留小数位数
    Minimalism // 表精简
}
