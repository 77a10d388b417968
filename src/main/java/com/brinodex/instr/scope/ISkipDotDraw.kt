/*
 * Skip-dot mode is on only when drawDotStep exceeds 1.0005, so a step of 1.0 is off and 2.0 is on.
 */
package com.brinodex.instr.scope

interface ISkipDotDraw {
    var drawDotStart: Float
    var drawDotStep: Float
    val isSkipDotMode: Boolean
        get() = drawDotStep > 1.0005

}
