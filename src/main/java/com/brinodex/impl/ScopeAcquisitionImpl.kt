package com.brinodex.impl

import com.brinodex.instr.Switch
import com.brinodex.instr.scope.ADCBit
import com.brinodex.instr.scope.AcquisitionAverageTimes
import com.brinodex.instr.scope.AcquisitionChangeEvent
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.AcquisitionState
import com.brinodex.instr.scope.AcquisitionType
import com.brinodex.instr.scope.IScopeAcquisition
import com.brinodex.instr.scope.SAMPLE_RATE
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.ext.calculateZipRate
import com.brinodex.instr.scope.ext.pixelTime_pS
import com.brinodex.util.M
import com.brinodex.util.WaveGraphType

/**
 * Timebase, horizontal offset, memory depth and run state. sampleRate is in MSa/s (callers take
 * sampleRate.M as Sa/s); it follows from the depth spread over the screen's grids, capped by the
 * fastest rate and snapped down to SAMPLE_RATE.
 */
class ScopeAcquisitionImpl internal constructor(private val scope: ScopeAsImpl) : IScopeAcquisition {
    override val option: ScopeOption = scope.options
    override var txtSwitch: Switch = Switch.On

    override val navigation = NavigationParamImpl(this)

    @Volatile
    override var sampleRate: Double = computeSampleRate(9, 0)
        private set

    @Volatile
    override var scaleIndex: Int = 9
        set(value) {
            val oldRate = sampleRate
            val oldScan = scanMode
            field = limitScale(value, ScaleMode.Normal)
            sampleRate = computeSampleRate(field, deepLenIndex)
            val oldZoom = navigation.scaleIndex
            navigation.clamp()
            post(AcquisitionChangeType.Scale)
            if (sampleRate != oldRate) post(AcquisitionChangeType.SampleRate)
            if (scanMode != oldScan) post(AcquisitionChangeType.Scan)
            if (navigation.scaleIndex != oldZoom) post(AcquisitionChangeType.ZoomScale)
        }

    override var offset: Long by posted(0L, { it.coerceIn(offsetRange) }) { post(AcquisitionChangeType.Offset) }

    @Volatile
    override var deepLenIndex: Int = 0
        set(value) {
            val oldRate = sampleRate
            field = value.coerceIn(option.deepLens.indices)
            sampleRate = computeSampleRate(scaleIndex, field)
            val oldZoom = navigation.scaleIndex
            navigation.clamp()
            post(AcquisitionChangeType.DeepLen)
            if (sampleRate != oldRate) post(AcquisitionChangeType.SampleRate)
            if (navigation.scaleIndex != oldZoom) post(AcquisitionChangeType.ZoomScale)
        }

    /**
     * The depth the stored (stopped) data was taken with.
     */
    override var deepLenIndexSave: Int = 0
        private set

    override var scaleMode: ScaleMode = ScaleMode.Normal
        set(value) {
            field = value
            navigation.clamp()
            post(AcquisitionChangeType.ScaleModeSwitch)
        }

    override var acquisitionType: AcquisitionType by posted(AcquisitionType.Normal) { post(AcquisitionChangeType.Type) }

    /**
     * 14 bits only where the option supports them; otherwise the next lower resolution.
     */
    override var adcBit: ADCBit = ADCBit.b8
        set(value) {
            field = if (value == ADCBit.b14 && !option.support14Bit) ADCBit.b12 else value
            post(AcquisitionChangeType.AdcBit)
        }

    /**
     * No subscriber and no SCPI path read these two, so setting them posts nothing.
     */
    override var averageTimes: AcquisitionAverageTimes = AcquisitionAverageTimes.T4
    override var waveGraphType: WaveGraphType = WaveGraphType.Vector

    override var offsetTimeSave: Long = 0L
    override var offsetTimeSaveOfScanRun: Long = 0L

    @Volatile
    override var acquisitionState: AcquisitionState = AcquisitionState.Auto
        private set

    @Volatile
    override var stopStatus: Boolean = false
        private set

    override val scanMode: Boolean
        get() = scaleIndex >= option.scanStartScaleIndex

    override fun isScanMode(): Boolean = scanMode

    override val zipRateLimit: Double
        get() = 1.0 / option.interpolationRateMax

    /**
     * Samples per main-window pixel.
     */
    override val zipRate: Double
        get() = calculateZipRate(pixelTime_pS.toDouble(), sampleRate.M)

    override val offsetTime: Long
        get() = offset * pixelTime_pS

    /**
     * In main-window pixels: the trigger may go past the screen by half the record on one side
     * and up to preTrigPix on the other.
     */
    override val offsetRange: LongRange
        get() {
            val recordHalfPix = (option.deepLens[deepLenIndex].value / zipRate / 2).toLong()
            return -(option.screenHalfWavePix + recordHalfPix)..option.preTrigPix.toLong()
        }

    override val offsetTimeByLimit: Long
        get() = offset.coerceIn(offsetRange) * pixelTime_pS

    /**
     * Normal: from the fastest timebase the fastest rate still fills without exceeding the
     * interpolation limit, up to the slowest. Navigation: up to the main timebase.
     */
    override fun limitScale(scale: Int, scaleMode: ScaleMode): Int = when (scaleMode) {
        ScaleMode.Normal -> scale.coerceIn(
            navigation.calculateMainMinScaleIndex(SAMPLE_RATE.values().first().value / 1e6),
            option.timebaseScales.lastIndex
        )
        ScaleMode.Navigation -> scale.coerceIn(
            navigation.calculateZoomMinScaleIndex(scaleIndex, sampleRate).coerceAtMost(scaleIndex),
            scaleIndex
        )
    }

    override fun forceTrigger() = post(AcquisitionChangeType.ForceTrig)

    /**
     * Single sweep: the Run handler sends the sweep mode, which is Single while trigger.single.
     */
    override fun singleTrigger() {
        scope.trigger.single = true
        stopStatus = false
        post(AcquisitionChangeType.Run)
    }

    /**
     * Runs when forced or stopped, else stops; stopping keeps the depth and offset time the
     * stored data belongs to.
     */
    override fun runStop(forceRun: Boolean) {
        if (forceRun || stopStatus) {
            stopStatus = false
            post(AcquisitionChangeType.Run)
        } else {
            stopStatus = true
            deepLenIndexSave = deepLenIndex
            offsetTimeSave = offsetTime
            post(AcquisitionChangeType.Stop)
        }
    }

    override fun runStop() = runStop(true)

    /**
     * Re-validates the zoom window against the main one after a bulk assign.
     */
    override fun scaleModeApply() {
        navigation.clamp()
        post(AcquisitionChangeType.ScaleModeSwitch)
        post(AcquisitionChangeType.ZoomOffset)
    }

    /**
     * From the data path; posts only when the state changes. A Stop while a single sweep is
     * pending means that sweep is done.
     */
    internal fun onDeviceState(state: AcquisitionState) {
        if (state == acquisitionState) return
        acquisitionState = state
        if (state == AcquisitionState.Stop && scope.trigger.single && !stopStatus) {
            stopStatus = true
            deepLenIndexSave = deepLenIndex
            offsetTimeSave = offsetTime
            scope.trigger.single = false
        }
        post(AcquisitionChangeType.State)
    }

    internal fun post(type: AcquisitionChangeType) = scope.post(AcquisitionChangeEvent(this, type))

    private fun computeSampleRate(scaleIndex: Int, deepLenIndex: Int): Double {
        val windowSeconds = option.timebaseScales[scaleIndex].value_pS / 1e12 * option.horizontalGrids
        val needed = option.deepLens[deepLenIndex].value / windowSeconds
        val rates = SAMPLE_RATE.values().filter { it.value > 0.0 }
        val rate = rates.firstOrNull { it.value <= needed } ?: rates.last()
        return rate.value / 1e6
    }
}
