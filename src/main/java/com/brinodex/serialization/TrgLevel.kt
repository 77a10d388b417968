/*
 * Stores a serializable trigger level (source, pixel position, voltage) that can be passed
 * wherever VoltageLevel2 is expected. Only the three properties carry data.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.VoltageLevel2
import kotlinx.serialization.Serializable

@Serializable
data class TrgLevel(override var source: Int=0, override var pix:Int= 150, override var levelVolt: Double = 0.0):
    VoltageLevel2 {

    // Serialized snapshot only: the VoltageLevel2 conversions below are no-ops
    override fun pixToPVolt() : String{
        return 0.toString()
    }
    override fun pixToPVolt(pix:Int):String{
        return 0.toString()
    }
    override fun pixToPVoltDouble(): Double {
        return 0.toDouble()
    }
    override fun pVoltToPix(level: Double): Int = 0

    override fun pixFollowChannelOffset(){}


    override fun pixFollowChannelScale(){}

    /**
     * Neither setLevel overload changes levelVolt or pix, so assign the properties directly.
     */
    override fun setLevel(level: Double){}

    override fun setLevel(pix: Int){}

    /**
     * Returns 0 for any input instead of clamping value.
     */
    override fun limitPix(value: Int): Int {
        return 0
    }
}
