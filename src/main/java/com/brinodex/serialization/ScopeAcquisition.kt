/*
 * Holds the acquisition settings as a serializable IScopeAcquisition. Only the constructor
 * properties count in equals, hashCode and copy; body properties with backing fields are still
 * serialized unless marked @Transient, and @Transient ones take their initializers after every
 * decode. The command methods have empty bodies and several getters return fixed values, so
 * calling them changes no state.
 */
package com.brinodex.serialization

import com.brinodex.instr.Switch
import com.brinodex.instr.scope.ADCBit
import com.brinodex.instr.scope.AcquisitionAverageTimes
import com.brinodex.instr.scope.AcquisitionState
import com.brinodex.instr.scope.AcquisitionType
import com.brinodex.instr.scope.IScopeAcquisition
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.util.WaveGraphType
import kotlin.ranges.LongRange
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Scope Acquisition
 * */
@Serializable
data class ScopeAcquisition(
    @Transient
    override val option: ScopeOption = ScopeOption.createScopeOption(),

    override var deepLenIndex: Int = 0,

    override var deepLenIndexSave: Int = deepLenIndex,  //base on deepLenIndex
    override var scaleIndex: Int = 9,
    override var offset: Long = 0L,

    override var acquisitionType: AcquisitionType = AcquisitionType.Normal,
    override var adcBit:ADCBit= ADCBit.b8,
    override var averageTimes: AcquisitionAverageTimes = AcquisitionAverageTimes.T4,
) : IScopeAcquisition {
    /**
     * Serialized, but outside equals and copy, so a copy starts again at Normal.
     */
    override var scaleMode: ScaleMode = ScaleMode.Normal

    override val navigation: NavigationParam =
        NavigationParam()

    override var waveGraphType: WaveGraphType = WaveGraphType.Vector

    override val acquisitionState: AcquisitionState = AcquisitionState.Auto
    /**
     * Empty body; nothing is triggered and no field changes.
     */
    override fun forceTrigger() {

    }

    override fun runStop(forceRun: Boolean) {

    }

    override fun runStop() {

    }

    /**
     * Returns 0 for any scale and mode.
     */
    override fun limitScale(
        scale: Int,
        scaleMode: ScaleMode
    ): Int =
        0

    @Transient
    override var txtSwitch: Switch = Switch.On

    @Transient
    override var offsetTime: Long = 0L

    /**
     * Fixed at 250.0 and never saved.
     */
    @Transient
    override val sampleRate: Double = 250.0

    @Transient
    override var scanMode = false

    /**
     * The setter is private and this class never assigns it, so it holds 0.0 unless a deserialized
     * value replaces it.
     */
    override var zipRate: Double = 0.0
        private set

    override var zipRateLimit: Double = 0.0
        private set

    /**
     * Not saved and only settable inside this class, so it is false after every load.
     */
    @Transient
    override var stopStatus: Boolean = false
        private set


    override fun singleTrigger() {

    }

    override fun scaleModeApply() {

    }

    /**
     * An inclusive range with exactly two values, 0 and 1.
     */
    override val offsetRange: LongRange
        get() = 0L..1L

    override val offsetTimeByLimit: Long
        get() = 0L

    /**
     * Returns false whatever scanMode holds.
     */
    override fun isScanMode(): Boolean = false

    override var offsetTimeSave: Long = offsetTime

    override var offsetTimeSaveOfScanRun = 0L
}
