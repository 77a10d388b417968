/*
 * Constant text for unit labels and metric prefixes: voltage, time, grid divisions, sample rate,
 * frequency, measurement units, baud rate, resistance, and bare prefixes. Each member is a
 * compile-time String, so it can be used in annotations and when branches. Micro units use a plain
 * ASCII u rather than µ.
 */
package com.brinodex.util.convert

object UnitText {
    /**
     * Holds the same text as Kilo further down, so either name gives the lowercase kilo prefix.
     */
    const val k = "k"
    //电压单位
    const val KiloVolt = "kV"
    const val Voltage = "V"
    const val MilliVolt = "mV"
    const val MicroVolt = "uV"
    const val NanoVolt = "nV"
    //时间单位
    const val MegaSecond = "Ms"
    const val KiloSecond = "ks"
    const val Second = "s"
    const val MilliSecond = "ms"
    const val MicroSecond = "us"
    const val NanoSecond = "ns"
    const val PicoSecond = "ps"
    //格子单位
    const val KiloDivision = "k div"
    const val Division = "div"
    const val Pixel = "pix"
    //采样率
    const val SamplePerSecond = "Sa/s"
    //频率单位
    const val GigaHz = "GHz"
    const val MegaHz = "MHz"
    const val KiloHz = "kHz"
    const val Hz = "Hz"
    const val MilliHz = "mHz"
    const val MicroHz = "uHz"
    //测量
    const val Ampere = "A"
    const val Watt = "W"
    const val Universal = "U"
    const val VoltagePeakPeak = "Vpp"
    const val MilliVoltagePeakPeak = "mVpp"
    const val Percent = "%"
    const val Degree = "°"
    //波特率
    const val Bps = "bps"
    const val KiloBps = "kbps"
    const val MegaBps = "Mbps"
    const val GigaBps = "Gbps"
    //电阻
    const val Ohm = "\u03A9"//"Ω"
    /**
     * Built by string templating on Ohm, so it stays a compile-time constant that reads as k
     * followed by Ω.
     */
    const val KOhm = "k$Ohm"
    //word
    const val Kilo = "k"
    const val Milli = "m"
    const val Micro = "u"
    const val Nano = "n"
    const val Pico = "p"
    const val Mega = "M"
    const val Giga = "G"
}
