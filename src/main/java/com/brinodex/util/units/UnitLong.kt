package com.brinodex.util.units

/**
 * A raw unit value: a Long count of the smallest unit of a units map (index 0).
 */
typealias UnitLong = Long
