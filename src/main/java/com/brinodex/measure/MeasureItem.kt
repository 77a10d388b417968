package com.brinodex.measure

/**
 * 所有的测量项清单
 */
sealed class MeasureItem
