/*
 * Current probe presets pair a V/A label with a Custom ProbeConfig; each index equals the factor's
 * position in createProbes, e.g. X100 has 100.0 at index 21.
 */
package com.brinodex.instr.scope

/**
电流探头默认为常规示波器的欧姆探头配置拷贝
 */
enum class ProbeCurrLable(var str: String, var config: ProbeConfig) {
    X1(
        "1V/1A",
        ProbeConfig(Math.pow(10.0, 0.0), ProbeType.Custom, 15)
    ),
    X10(
        "100mV/1A ",
        ProbeConfig(Math.pow(10.0, 1.0), ProbeType.Custom, 18)
    ),
    X100(
        "10mV/1A",
        ProbeConfig(Math.pow(10.0, 2.0), ProbeType.Custom, 21)
    ),
    X1k(
        "1mV/1A",
        ProbeConfig(Math.pow(10.0, 3.0), ProbeType.Custom, 24)
    ),
    X10k(
        "0.1mV/1A",
        ProbeConfig(Math.pow(10.0, 4.0), ProbeType.Custom, 27)
    );
}
