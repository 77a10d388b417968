/*
 * Defines the default channel count, helpers that compare two entries of a ScopeOption's volt or
 * time scale tables, and the 1-2-5 probe factor list.
 */
@file:JvmName("OptionsKt")

package com.brinodex.instr.scope

const val DEFAULT_SCOPE_CHANNEL_SIZE = 4

/**
 * Returns gear index0 divided by gear index1, converting the numerator to Double first so
 * fractions survive, e.g. 2000 uV over 5000 uV gives 0.4.
 */
fun ScopeOption.ratioOfVoltScale(index0: Int, index1: Int): Double {
    val vb0 = voltGearScales[index0]
    val vb1 = voltGearScales[index1]
    return vb0.value_uV.toDouble() / vb1.value_uV
}

/**
 * Same ratio for timebase entries in picoseconds, e.g. 1000 pS over 500 pS gives 2.0.
 */
fun ScopeOption.ratioOfTimeScale(index0: Int, index1: Int): Double {
    val timePerGrid0 = timebaseScales[index0]
    val timePerGrid1 = timebaseScales[index1]
    return timePerGrid0.value_pS.toDouble() / timePerGrid1.value_pS
}

internal fun createProbes(): List<Double> {

    // Builds 30 factors in a 1-2-5 sequence from 1e-5 to 5e4; position 15 holds 1.0, which matches
    // the index fields of the probe label presets.
    return listOf(
        Math.pow(10.0, -5.0),
        Math.pow(10.0, -5.0) * 2,
        Math.pow(10.0, -5.0) * 5,
        Math.pow(10.0, -4.0),
        Math.pow(10.0, -4.0) * 2,
        Math.pow(10.0, -4.0) * 5,
        Math.pow(10.0, -3.0),
        Math.pow(10.0, -3.0) * 2,
        Math.pow(10.0, -3.0) * 5,
        Math.pow(10.0, -2.0),
        Math.pow(10.0, -2.0) * 2,
        Math.pow(10.0, -2.0) * 5,
        Math.pow(10.0, -1.0),
        Math.pow(10.0, -1.0) * 2,
        Math.pow(10.0, -1.0) * 5,
        1.0,
        2.0,
        5.0,
        Math.pow(10.0, 1.0),
        Math.pow(10.0, 1.0) * 2,
        Math.pow(10.0, 1.0) * 5,
        Math.pow(10.0, 2.0),
        Math.pow(10.0, 2.0) * 2,
        Math.pow(10.0, 2.0) * 5,
        Math.pow(10.0, 3.0),
        Math.pow(10.0, 3.0) * 2,
        Math.pow(10.0, 3.0) * 5,
        Math.pow(10.0, 4.0),
        Math.pow(10.0, 4.0) * 2,
        Math.pow(10.0, 4.0) * 5,
    )
}
