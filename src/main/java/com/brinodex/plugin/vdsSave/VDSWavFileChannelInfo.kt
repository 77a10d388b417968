/*
 * Models the per-channel settings saved with a waveform file as a serializable sealed hierarchy of
 * scope, math and FFT channels, each fixing its own typeCode (0, 1, 2). Scope channels carry a
 * UnitType and a probe index, while math and FFT channels carry the unit as text.
 */
package com.brinodex.plugin.vdsSave

import com.brinodex.util.UnitType

@kotlinx.serialization.Serializable
sealed class VDSWavFileChannelInfo(val typeCode: Int) {
    /**
     * The display scale and offset default to verScaleIndex and verOffset, so leaving them out
     * shows the trace at its acquisition settings.
     */
    @kotlinx.serialization.Serializable
    data class ScopeChannelInfo(
        var verScaleIndex: Int,
        var verOffset: Int,
        var verUnitType: UnitType,// 垂直轴坐标 (V/A)这种定义的东西
        var probeIndex: Int,// 探头
        var horScaleIndex: Int,
        var offsetTime_pS: Long,
        var screenRangeStart: Int,
        var screenRangeLength: Int,// 显示点数
        var sampleRate_MHz: Float = 0f,
        var verDisplayScaleIndex: Int = verScaleIndex,
        var verDisplayOffset: Int = verOffset,
        var dataLen: Int = 10000
    ) : VDSWavFileChannelInfo(0) {
        companion object
    }

    /**
     * The display scale and offset have no defaults here, and only the screen range and dataLen
     * can be reassigned.
     */
    @kotlinx.serialization.Serializable
    data class MathChannelInfo(
        val verScaleIndex: Int,
        val verOffset: Int,
        val verUnitStr: String,// 垂直轴坐标 (V/A)这种定义的东西
        val horScaleIndex: Int,
        val offsetTime_pS: Long,
        var screenRangeStart: Int,
        var screenRangeLength: Int,// 显示点数
        val verDisplayScaleIndex: Int,
        val verDisplayOffset: Int,
        var dataLen: Int = 10000
    ) : VDSWavFileChannelInfo(1) {
        companion object
    }

    /**
     * The fields match MathChannelInfo, so only the subclass and typeCode tell the two apart.
     */
    @kotlinx.serialization.Serializable
    data class FFTChannelInfo(
        val verScaleIndex: Int,
        val verOffset: Int,
        val verUnitStr: String,// 垂直轴坐标 (V/A)这种定义的东西

        val horScaleIndex: Int,
        val offsetTime_pS: Long,
        var screenRangeStart: Int,
        var screenRangeLength: Int,// 显示点数
        val verDisplayScaleIndex: Int,
        val verDisplayOffset: Int,
        var dataLen: Int = 10000
    ) : VDSWavFileChannelInfo(2) {
        companion object
    }

    companion object {
    }
}
