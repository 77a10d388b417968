/*
 * Defines a closed set of update events. Each data class carries one new value, so a when over
 * MathEvent can cover every case without an else branch.
 */
package home.right.math

import home.right.math.vm.MATHTYPE

sealed class MathEvent {

    data class UpdateMathType(val type: MATHTYPE) : MathEvent()

    data class UpdateVeriMode(val veriMode: Int) : MathEvent()

    data class UpdateFactor1(val factor1 : Int) : MathEvent()

    data class UpdateFactor2(val factor2 : Int) : MathEvent()

    data class UpdateSign(val sign : Int) : MathEvent()

    data class UpdateFormat(val format : Int) : MathEvent()

    data class UpdateSource(val source : Int) : MathEvent()

    data class UpdateWindow(val window : Int) : MathEvent()

    /**
     * Like UpdateHoriStr, this event carries text instead of an Int.
     */
    data class UpdateVeritStr(val veritStr : String) : MathEvent()

    data class UpdateHoriStr(val horiStr : String) : MathEvent()

    /**
     * This is the only event that carries a Boolean.
     */
    data class UpdateSwitch(val switch : Boolean) : MathEvent()

}
