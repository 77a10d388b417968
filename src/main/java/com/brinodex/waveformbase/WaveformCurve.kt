/*
 * Bundles a curve's pixel data and screen range with adjustable dot-drawing settings.
 */
package com.brinodex.waveformbase

import com.brinodex.util.BufferRange
import com.brinodex.util.recycle.RecyclePixelData

/**
 * Skip mode begins only above 1.0005, so a step of exactly 1 or slightly over it still draws every
 * dot.
 */
data class WaveformCurve(val data: RecyclePixelData,
                         val screenRange: BufferRange.ScreenRange,
                         //绘制起始点范围，0~dotScaler
                         var drawDotStart: Float,
                         //绘制间隔，1代表全量绘制，达到屏幕的全部细节。2代表只绘制1/2的点
                         var drawDotStep: Float,) {

    /**
     * 绘制间隔大于1时为跳点模式，只绘制[drawDotStep]间隔的点，不是全部绘制。
     * */
    fun isSkipDotMode(): Boolean = drawDotStep > 1.0005
}
