/*
 * Enumerates vertical, voltage-level measurement kinds as channel measure types, each with its key
 * string; enumName returns the constant's Kotlin name.
 */
package com.brinodex.measure.result

enum class MeasureTypeVertical(override val key: String) : MeasureTypeChannel {
    VoltageMaximum("MAX"),
    VoltageMinimum("MIN"),
    VoltageAverage("AVERage"),
    VoltageRms("Rms"),
    StandardDeviation("StdDev"),
    VoltagePeakToPeak("PKPK"),
    VoltageHigh("VTOP"),
    VoltageLow("VBASe"),
    Amplitude("VAMP"),
    Overshoot("OVERShoot"),
    Preshoot("PREShoot"),

    ;

    override val enumName: String get() = name
}
