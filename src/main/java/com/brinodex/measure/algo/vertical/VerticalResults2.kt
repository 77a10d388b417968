/*
 * Holds vertical statistics: sum, RMS, square sum, average and standard deviation.
 */
package com.brinodex.measure.algo.vertical

data class VerticalResults2(
    val sum:Int,
    val rms:Float,
    val squareSum:Float,
    val average:Float,
    val stdDev:Float   //标准差
)
