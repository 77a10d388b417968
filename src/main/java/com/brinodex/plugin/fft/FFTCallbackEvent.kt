/*
 * A closed set of callback events: a singleton Reset, or Info carrying text.
 */
package com.brinodex.plugin.fft

sealed class FFTCallbackEvent {
    object Reset : FFTCallbackEvent()
    class Info(val s: String) : FFTCallbackEvent()
}
