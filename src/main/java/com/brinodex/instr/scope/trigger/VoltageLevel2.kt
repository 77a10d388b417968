package com.brinodex.instr.scope.trigger

interface VoltageLevel2 {
    var source: Int
    var pix: Int
    var levelVolt: Double

    fun pixFollowChannelOffset() // do not call this by direct!!!
    fun pixFollowChannelScale()  // do not call this by direct!!!

    fun pixToPVolt(pix: Int): String
    fun pixToPVolt(): String // by this.pix
    fun pixToPVoltDouble(): Double // by this.pix
    fun pVoltToPix(level: Double): Int

    fun setLevel(level: Double)
    fun setLevel(pix: Int)

    fun limitPix(value: Int): Int

    companion object {
        /**
         * Fixed counts returned by getters: 11 trigger sources against 8 channels, so there are
         * three more sources than channels.
         */
        val trigSourceCounts: Int get() = 11
        val channelCounts: Int get() = 8
    }
}

/**
 * The level as a pixel position: reads pix, and writes through setLevel(pix) so the clamping and
 * notification of the implementation apply. An extension, because a member setter would clash with
 * setLevel(Int) on the JVM.
 */
var VoltageLevel2.level: Int
    get() = pix
    set(value) = setLevel(value)
