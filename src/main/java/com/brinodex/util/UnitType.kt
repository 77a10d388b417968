package com.brinodex.util

/**
 * Reordering or renaming constants changes their ordinal and name values.
 */
enum class UnitType {
    /**
     * 电压
     * */
    V,

    /**
     * 电流
     * */
    A,

    /**
     * 功率
     * */
    W,

    U
}
