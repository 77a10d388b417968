/*
 * Voltage probe presets from 1X to 10kX, each pairing a display string with a Custom ProbeConfig
 * whose index is the factor's position in createProbes.
 */
package com.brinodex.instr.scope

enum class ProbeLable(var str: String, var config: ProbeConfig) {
    X1("1X", ProbeConfig(Math.pow(10.0, 0.0), ProbeType.Custom, 15)),
    X10("10X", ProbeConfig(Math.pow(10.0, 1.0), ProbeType.Custom, 18)),
    /**
     * Indices follow the 1-2-5 list: 10 sits at 18, so 20 is at 19 and 50 at 20; a new preset
     * needs value and index kept in step.
     */
    X20("20X", ProbeConfig(Math.pow(10.0, 1.0) * 2, ProbeType.Custom, 19)),
    X50("50X", ProbeConfig(Math.pow(10.0, 1.0) * 5, ProbeType.Custom, 20)),
    X100("100X", ProbeConfig(Math.pow(10.0, 2.0), ProbeType.Custom, 21)),
    X200("200X", ProbeConfig(Math.pow(10.0, 2.0) * 2, ProbeType.Custom, 22)),
    X500("500X", ProbeConfig(Math.pow(10.0, 2.0) * 5, ProbeType.Custom, 23)),
    X1k("1kX", ProbeConfig(Math.pow(10.0, 3.0), ProbeType.Custom, 24)),
    X2k("2kX", ProbeConfig(Math.pow(10.0, 3.0) * 2, ProbeType.Custom, 25)),
    X5k("5kX", ProbeConfig(Math.pow(10.0, 3.0) * 5, ProbeType.Custom, 26)),
    X10k("10kX", ProbeConfig(Math.pow(10.0, 4.0), ProbeType.Custom, 27));
}
