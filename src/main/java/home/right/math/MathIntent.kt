/*
 * Defines the messages for reading and changing math settings: each setting pairs a data-free Get
 * object with a Set data class carrying the new value, and scale stepping and switching come as
 * payload-free commands.
 */
package home.right.math

import home.right.math.vm.MATHTYPE

/**
 * Sealed, so a when over MathIntent can cover every case without an else branch.
 */
sealed interface MathIntent {
    object GetMathType : MathIntent
    /**
     * Set intents compare by their value, Get objects by identity.
     */
    data class SetMathType(val type: MATHTYPE) : MathIntent

    object GetVeriMode : MathIntent
    data class SetVeriMode(val veriMode: Int) : MathIntent

    object GetFactor1 : MathIntent
    data class SetFactor1(val factor1: Int) : MathIntent
    object GetFactor2 : MathIntent
    data class SetFactor2(val factor2: Int) : MathIntent

    object GetSign : MathIntent
    data class SetSign(val sign: Int) : MathIntent

    object GetFormat : MathIntent
    data class SetFormat(val format: Int) : MathIntent

    object GetSource : MathIntent
    data class SetSource(val source: Int) : MathIntent

    object GetWindow : MathIntent
    data class SetWindow(val window: Int) : MathIntent

    object GetMathDisplay : MathIntent
    data class SetMathDisplay(val display: Boolean) : MathIntent

    object GetVeritStr : MathIntent
    object GetHoriStr : MathIntent
    data class SetHori(val scale: Int) : MathIntent
    data class SetVertScale(val vertScale: Int) : MathIntent
    object DownScale : MathIntent
    object UpScale : MathIntent
    object ExamineSwitch : MathIntent
}
