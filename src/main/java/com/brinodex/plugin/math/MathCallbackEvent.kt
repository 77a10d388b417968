/*
 * Event pairing a callback type with an integer value, which defaults to 0.
 */
package com.brinodex.plugin.math

data class MathCallbackEvent(val type: MathCallbackType, val value: Int = 0)
