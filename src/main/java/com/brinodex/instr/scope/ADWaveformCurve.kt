package com.brinodex.instr.scope

import com.brinodex.util.BufferRange
import com.brinodex.util.adcToPixel
import com.brinodex.util.adcToPixelOnOverviewWindow
import com.brinodex.util.adcToPixelOnZoomWindow
import com.brinodex.util.recycle.RecycleAdData
import com.brinodex.util.recycle.RecyclePixelData
import com.brinodex.util.recycle.get
import com.brinodex.util.recycle.set

/**
 * ADC samples of one channel with the screen range they are drawn in; the dataAsPixel functions
 * scale every sample to pixels of the full, overview or zoom window.
 */
class ADWaveformCurve(
    val adData: RecycleAdData,
    val screenRange: BufferRange.ScreenRange,
    val dataRange: BufferRange.DataRange,
    override var drawDotStart: Float,
    override var drawDotStep: Float
) : ISkipDotDraw {

    fun dataAsPixel(): RecyclePixelData = toPixel { it.adcToPixel() }

    fun dataAsPixelOnOverviewWindow(): RecyclePixelData = toPixel { it.adcToPixelOnOverviewWindow() }

    fun dataAsPixelOnZoomWindow(): RecyclePixelData = toPixel { it.adcToPixelOnZoomWindow() }

    private inline fun toPixel(shift: (Short) -> Int): RecyclePixelData {
        val size = adData.size
        val pixels = RecyclePixelData.Builder(size).build()
        for (i in 0 until size) pixels[i] = shift(adData[i])
        return pixels
    }
}
