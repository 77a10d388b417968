/*
 * Holds the measure plugin's string keys: a prefix, a channel placeholder and one key for each
 * vertical measurement, all held in a companion object.
 */
package com.brinodex.plugin.measure

class MeasureKeys {
    companion object {

        /**
         * Plain val rather than const val, so Java callers read these through getters on
         * MeasureKeys.Companion.
         */
        val Prefix = "Measure"

        //============= Variable =============//
        val VarianChannel = "CHx"

        //============= Vertical Measure =============//
        val VoltageMaximum = "MAX"
        val VoltageMinimum = "MIN"
        val VoltageAverage = "AVERage"
        val VoltageRms = "CYCRms"
        val VoltagePeakToPeak = "PKPK"
        val VoltageHigh = "VTOP"
        val VoltageLow = "VBASe"
        val Amplitude = "VAMP"
        val Overshoot = "OVERShoot"
        val Preshoot = "PREShoot"
        val RiseTime = "RTime"
        val FallTime = "FTime"
        val Frequency = "FREQuency"
        val Period = "PERiod"
        val WidthNegative = "NWIDth"
        val WidthPositive = "PWIDth"
        val DutyCycleNegative = "NDUTy"
        val DutyCyclePositive = "PDUTy"

    }
}
