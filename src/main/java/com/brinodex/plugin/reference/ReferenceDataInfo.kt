/*
 * Sealed set of immutable records describing a stored reference trace for scope, math and FFT
 * channels, each holding vertical and horizontal scale indices, offsets, a picosecond time offset,
 * a screen range and a data length.
 */
package com.brinodex.plugin.reference

import com.brinodex.util.BufferRange
import com.brinodex.util.UnitType

/**
 * Because the class is sealed, a `when` over these variants can be exhaustive without an else
 * branch.
 */
sealed class ReferenceDataInfo {
    /**
     * The only variant with a typed UnitType, a probe index and a sample rate, and the only one
     * with dataLen first rather than last.
     */
    data class ScopeChannelRefDataInfo(
        val dataLen: Int,
        //真实刻度
        val verScaleIndex: Int,
        val verOffset: Int,
        val verUnitType: UnitType,
        val probeIndex: Int,
        val horScaleIndex: Int,
        val offsetTime_pS: Long,
        val screenRange: BufferRange.ScreenRange,
        val sampleRate_MHz: Float,
        //level 1 显示刻度
        val verDisplayScaleIndex: Int,
        //level 2
        val verDisplayOffset: Int
    )  : ReferenceDataInfo()

    data class MathChannelRefDataInfo(
        //verRange
        val verScaleIndex: Int,
        val verOffset: Int,
        val verUnitString: String,
        //horRange
        val horScaleIndex: Int,
        val offsetTime_pS: Long,
        val screenRange: BufferRange.ScreenRange,
        //level 1 显示刻度
        val verDisplayScaleIndex: Int,
        //level 2
        val verDisplayOffset: Int,
        val dataLen:Int
    )  : ReferenceDataInfo()

    /**
     * Has the same fields as the math variant, but is a distinct type, so equal values in each
     * still compare unequal.
     */
    data class FFTChannelRefDataInfo(
        //verRange
        val verScaleIndex: Int,
        val verOffset: Int,
        val verUnitString: String,
        //horRange
        val horScaleIndex: Int,
        val offsetTime_pS:Long,
        val screenRange: BufferRange.ScreenRange,
        //level 1 显示刻度
        val verDisplayScaleIndex: Int,
        //level 2
        val verDisplayOffset: Int,
        val dataLen:Int
    ) : ReferenceDataInfo()
}
