/*
 * Pairs a unit label with its Long ratio; being a data class, it compares by value.
 */
package com.brinodex.util.units

data class UnitCell(val unitStr: String, val unitRatio: Long)
