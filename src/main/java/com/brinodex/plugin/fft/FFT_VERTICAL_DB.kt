/*
 * Vertical dB scale steps, each a number with its label, ascending from 1 to 500 in a 1-2-5
 * pattern.
 */
package com.brinodex.plugin.fft

enum class FFT_VERTICAL_DB(val value: Double, val str: String) {
    D1(1.0, "1dB"),
    D2(2.0, "2dB"),
    D5(5.0, "5dB"),
    D10(10.0, "10dB"),
    D20(20.0, "20dB"),
    D50(50.0, "50dB"),
    D100(100.0, "100dB"),
    D200(200.0, "200dB"),
    D500(500.0, "500dB"),
}
