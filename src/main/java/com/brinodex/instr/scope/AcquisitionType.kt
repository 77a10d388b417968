/*
 * Acquisition modes, each carrying a fixed description string that defaults to empty.
 */
package com.brinodex.instr.scope

enum class AcquisitionType(val description: String = "") {
    Normal("SAMPle"),
    PeakDetect("PEAK"),
    Average("AVERage")
}
