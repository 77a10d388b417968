/*
 * Kinds of callback event carried by MathCallbackEvent.
 */
package com.brinodex.plugin.math

enum class MathCallbackType {
    SWITCH,
    EXPRESSION,
    VOLTBASE,
    CHANNELCLOSED,
    OFFSET,
    HORIBASE,
    RESET,
}
