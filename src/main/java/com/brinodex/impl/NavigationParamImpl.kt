package com.brinodex.impl

import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.INavigationParam
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.ext.calculateZipRate
import com.brinodex.instr.scope.ext.displayLabel
import com.brinodex.instr.scope.ext.scale_pS
import com.brinodex.util.M

/**
 * The zoom window. Its offset is in zoom-window pixels: the window's centre sits at
 * -offset / zoomRate main-window pixels, and the window must stay inside the main screen.
 */
class NavigationParamImpl internal constructor(private val acq: ScopeAcquisitionImpl) : INavigationParam {
    private val option get() = acq.option

    @Volatile
    private var zoomScale = 0

    @Volatile
    private var zoomOffset = 0L

    @Volatile
    private var zoomOffsetTime = 0L

    override var scaleIndex: Int
        get() = zoomScale
        set(value) {
            zoomScale = acq.limitScale(value, ScaleMode.Navigation)
            limitOffset()
            acq.post(AcquisitionChangeType.ZoomScale)
        }

    override var offset: Long
        get() = zoomOffset
        set(value) {
            zoomOffset = value
            limitOffset()
            acq.post(AcquisitionChangeType.ZoomOffset)
        }

    override var offsetTime: Long
        get() = zoomOffsetTime
        set(value) {
            zoomOffsetTime = value
            acq.post(AcquisitionChangeType.ZoomOffset)
        }

    override var offsetTimeSave: Long = 0L

    override val scale_pS: Long
        get() = option.timebaseScales[scaleIndex].value_pS

    override val pixelTime_pS: Long
        get() = scale_pS / option.horizontalPixelPerGrid

    override val zipRateLimit: Double
        get() = acq.zipRateLimit

    override val zipRate: Double
        get() = calculateZipRate(pixelTime_pS.toDouble(), acq.sampleRate.M)

    override val zoomRate: Double
        get() = getZoomRateByZoomScale(scaleIndex)

    override fun getZoomRateByZoomScale(zoomScaleIndex: Int): Double =
        acq.scale_pS.toDouble() / option.timebaseScales[zoomScaleIndex].value_pS

    /**
     * First timebase whose pixel holds at least zipRateLimit samples at rate sa (MSa/s).
     */
    override fun calculateMainMinScaleIndex(sa: Double): Int =
        option.timebaseScales.indexOfFirst {
            calculateZipRate(it.value_pS.toDouble() / option.horizontalPixelPerGrid, sa.M) >= zipRateLimit
        }.let { if (it < 0) option.timebaseScales.lastIndex else it }

    /**
     * The zoom may not interpolate more than the main window allows, nor be slower than the main
     * timebase.
     */
    override fun calculateZoomMinScaleIndex(scaleIndex: Int, sa: Double): Int =
        calculateMainMinScaleIndex(sa).coerceAtMost(scaleIndex)

    override val offsetRange: LongRange
        get() {
            val limit = (option.screenHalfWavePix * (zoomRate - 1)).toLong()
            return -limit..limit
        }

    override fun handleOffsetLimit(offset: Long): Long = offset.coerceIn(offsetRange)

    /**
     * The trigger position in zoom-window pixels.
     */
    override fun offsetPixInZoom(): Long = (acq.offset * zoomRate).toLong() + offset

    override val legalScaleLabelList: List<String>
        get() = (minScaleIndex()..acq.scaleIndex).map { option.timebaseScales[it].displayLabel }

    override fun getIndexBaseOnLabelScaleList(index: Int): Int = index - minScaleIndex()

    private fun minScaleIndex() = calculateZoomMinScaleIndex(acq.scaleIndex, acq.sampleRate)

    /**
     * Brings the zoom timebase and offset back inside the current main window, without posting.
     */
    internal fun clamp() {
        zoomScale = acq.limitScale(zoomScale, ScaleMode.Navigation)
        limitOffset()
    }

    private fun limitOffset() {
        zoomOffset = handleOffsetLimit(zoomOffset)
        zoomOffsetTime = zoomOffset * pixelTime_pS
    }
}
