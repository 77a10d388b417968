/*
 * Keeps the vertical and horizontal display state of one scope channel: a voltage gear index with
 * a pixel offset, and a timebase gear index with a horizontal offset held both in pixels and in
 * picoseconds. Gear tables and pixel-per-grid figures come from ScopeOption.defaultOption in the
 * companion, so every instance reads the same options. Setters and step methods clamp the result,
 * write the backing field and then notify callback. Scale changes re-clamp the matching offset
 * first, so listeners get an offset event before the scale event. The nested Builder collects
 * start values and writes the private fields directly, without firing callbacks.
 */
package base.independentChannel

import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.ext.displayLabel
import com.brinodex.util.UnitType
import com.brinodex.util.convert.UnitConvert
import com.brinodex.util.limitMinMax
import com.brinodex.util.units.PrecisionType
import com.brinodex.util.units.SecondUnits
import com.brinodex.util.units.valueLToValueStrAndUnitStr

class IndependentScopeChannel: IndependentChannel() {

    private var _verScaleIndex: Int = 5
    override val verScaleIndex: Int get() = _verScaleIndex

    private var _verOffset: Int = 0
    override val verOffset: Int get() = _verOffset

    private var _horScaleIndex: Int = 20
    override val horScaleIndex: Int get() = _horScaleIndex

    private var _horOffset: Long = 0L
    override val horOffset: Long get() = _horOffset

    /**
     * Timebase indices the expand and converge steps may reach; only the Builder narrows it below
     * the full table.
     */
    private var horScaleIndexUseRange: IntRange = horBaseGearScale.indices
    var probeIndex = 0
    var verUnit = UnitType.V
    val verUnitStr: String get() = verUnit.name
    /**
     * Offset in picoseconds; checkHorOffset rebuilds the pixel offset from it, so the time
     * position survives a timebase change.
     */
    var offsetTime: Long = 0L
    val verGearScale: List<Long> = verBaseGearScale.map { it.value_uV }
    val horGearScale: List<Long> = horBaseGearScale.map { it.value_pS }
    val horUnitStr = "s"

    val probeValue: Double get() = options.probes[probeIndex]

    /**
     * An index outside the gear table returns 0f instead of throwing.
     */
    fun getVerGearScaleValueByIndex(scaleIndex: Int): Float = if (scaleIndex in verBaseGearScale.indices) {
        verGearScale[scaleIndex].toFloat()
    } else {
        0f
    }

    fun getHorGearScaleValueByIndex(scaleIndex: Int): Float = if (scaleIndex in horBaseGearScale.indices) {
        horGearScale[scaleIndex].toFloat()
    } else {
        0f
    }

    val scale_pS: Long get() = horGearScale[horScaleIndex]
    /**
     * Integer division: a 1,000,000 ps grid over 50 pixels gives 20,000 ps per pixel.
     */
    val pixelTime_pS: Long get() = scale_pS / options.horizontalPixelPerGrid

    private fun getScaleValue_pS(horScaleIndex: Int): Long = horGearScale[horScaleIndex]

    private fun getPixelTime_pS(horScaleIndex: Int): Long = getScaleValue_pS(horScaleIndex) / options.horizontalPixelPerGrid

    /**
     * Microvolts per grid times 1e6 is picovolts per grid, then divided by pixels: 100,000 µV over
     * 50 pixels gives 2e9 pV per pixel.
     */
    val pixVoltageDouble_pV: Double get() {
        return verGearScale[verScaleIndex] * 1e6 / options.verticalPixelPerGrid // pV
    }

    /** 笔迹的最大偏移 */
    val halfMaxOffset: Float get() {
        return verBaseGearScale[verScaleIndex].halfMaxOffsetGrid * options.verticalPixelPerGrid
    }

    /**
     * An out-of-range index is ignored; a valid one re-clamps the offset under the new gear before
     * the scale change is reported, even if the index is unchanged.
     */
    fun setVerScaleIndex(index: Int) {
        if (index !in verGearScale.indices) return
        _verScaleIndex = index
        checkVerOffset()
        callback?.onVerScaleChange()
    }

    /**
     * Notifies only when the clamped value differs, so requests that stay at a bound are silent.
     */
    fun setVerOffset(offset: Int) {
        val tmp = limitVerOffset(offset)
        if (tmp != verOffset) {
            _verOffset = tmp
            callback?.onVerOffsetChange()
        }
    }

    fun setHorOffset(offset: Long) {
        val tmp = limitHorOffset(offset)
        if (tmp != horOffset) {
            _horOffset = tmp
            // The time is derived from the clamped pixel offset: 150 pixels at 20,000 ps per pixel
            // gives 3,000,000 ps.
            offsetTime = tmp * pixelTime_pS
            callback?.onHorOffsetChange()
        }
    }

    /**
     * Time is kept exactly as given and the pixel offset is the truncated quotient: 3,010,000 ps
     * at 20,000 ps per pixel gives 150 pixels. An unchanged time returns without a callback.
     */
    fun setHorOffsetTime(offsetTime: Long) {
        if (offsetTime !in horOffsetTimeRange_ps) return
        if (offsetTime == this.offsetTime) return
        this.offsetTime = offsetTime
        _horOffset = offsetTime / pixelTime_pS
        callback?.onHorOffsetChange()
    }

    override val verticalScaleLabel: String get() {
        val value_uV = verBaseGearScale[verScaleIndex].value_uV
        // Picovolts are scaled by the probe factor before formatting, then the unit name is
        // appended.
        return UnitConvert.getVoltageLabel_pU2(value_uV * 1e6 * probeValue) + verUnitStr
    }

    override val horizontalScaleLabel: String get() = horBaseGearScale[horScaleIndex].displayLabel

    override val horizontalOffsetLabel: String get() = run {
        // Shows the picosecond offset time, not the pixel offset.
        val valueAndUnit = SecondUnits.get().valueLToValueStrAndUnitStr(offsetTime, PrecisionType.Minimalism, 4, 4)
        valueAndUnit.value + valueAndUnit.unit
    }

    /**
     * The offset is re-clamped because halfMaxOffset depends on the current gear.
     */
    override fun expandVertical() {
        if (verScaleIndex == 0) return
        --_verScaleIndex
        checkVerOffset()
        callback?.onVerScaleChange()
    }

    override fun convergeVertical() {
        if (verScaleIndex + 1 !in verGearScale.indices) return
        ++_verScaleIndex
        checkVerOffset()
        callback?.onVerScaleChange()
    }

    /**
     * Bounded by horScaleIndexUseRange, not by the whole timebase table.
     */
    override fun expandHorizontal() {
        if (horScaleIndex - 1 !in horScaleIndexUseRange) return
        --_horScaleIndex
        checkHorOffset()
        callback?.onHorScaleChange()
    }

    override fun convergeHorizontal() {
        if (horScaleIndex + 1 !in horScaleIndexUseRange) return
        ++_horScaleIndex
        checkHorOffset()
        callback?.onHorScaleChange()
    }

    /**
     * Unlike setVerOffset, this reports a change even when clamping leaves the value as it was.
     */
    override fun moveVerticalOffset(diff: Int) {
        run {
            val newOffset = limitVerOffset(verOffset + diff)
            _verOffset = newOffset
        }
        callback?.onVerOffsetChange()
    }

    override fun moveHorizontalOffset(diff: Int) {
        val newOffset = limitHorOffset(horOffset + diff)
        _horOffset = newOffset
        // Recomputing time from whole pixels drops any remainder left by setHorOffsetTime.
        offsetTime = newOffset * pixelTime_pS
        callback?.onHorOffsetChange()
    }


    private fun checkVerOffset() {
        val verOffset = limitVerOffset(verOffset)
        this._verOffset = verOffset
        // Fires unconditionally, even when the offset did not move.
        callback?.onVerOffsetChange()
    }

    private fun checkHorOffset() {
        // Converts the kept time under the new pixel time, e.g. 3,000,000 ps at 10,000 ps per
        // pixel gives 300 pixels, then clamps.
        val horOffset = limitHorOffset(offsetTime / pixelTime_pS)
        this._horOffset = horOffset
        callback?.onHorOffsetChange()
    }

    /**
     * halfMaxOffset is truncated to Int, so a bound of 120.7 gives the window -120..120.
     */
    private fun limitVerOffset(offset: Int): Int =  limitMinMax(offset, - halfMaxOffset.toInt(), halfMaxOffset.toInt())

    private fun limitHorOffset(offset: Long): Long {
        // Pixel limits are the time range divided by pixel time, so they shrink as pixel time
        // grows.
        val minOffset = horOffsetTimeRange_ps.first / pixelTime_pS
        val maxOffset = horOffsetTimeRange_ps.last / pixelTime_pS
        return run {
            limitMinMax(
                offset,
                minOffset,
                maxOffset
            )
        }
    }

    companion object {
        val options = ScopeOption.defaultOption

        private val horBaseGearScale = options.timebaseScales
        private val verBaseGearScale = options.voltGearScales


        private val horOffsetTimeRange_ps = Long.MIN_VALUE..Long.MAX_VALUE
    }

    class Builder {
        /**
         * Defaults start at the last gear of each table with a 100-pixel horizontal offset, unlike
         * the plain constructor.
         */
        private var verScaleIndex = verBaseGearScale.lastIndex
        private var verOffset = 0
        private var verUnit = UnitType.V
        private var probeIndex = 0

        private var horScaleIndex = horBaseGearScale.lastIndex
        private var horOffset = 100L

        private var horScaleRange: IntRange = horBaseGearScale.indices
        /**
         * When non-null, build derives the pixel offset from this time instead of using horOffset.
         */
        private var horOffsetTime: Long? = null


        fun setVerScaleIndex(scaleIndex: Int) = this.apply {
            this.verScaleIndex = scaleIndex
        }

        fun setVerOffset(offset: Int) = this.apply {
            this.verOffset = offset
        }


        fun setHorScaleIndex(scaleIndex: Int) = this.apply {
            this.horScaleIndex = scaleIndex
        }

        fun setHorOffset(offset: Long) = this.apply {
            this.horOffset = offset
            // Clearing the time lets this call override an earlier setHorOffsetTime, and a later
            // setHorOffsetTime overrides it in turn.
            this.horOffsetTime = null
        }

        fun setHorOffsetTime(offsetTime: Long) = this.apply { this.horOffsetTime = offsetTime }

        /** Ignored unless the range is non-empty and both ends are valid timebase indices. */
        fun setHorScaleRange(range: IntRange) = this.apply {
            if (range.last < range.first) {
                return@apply
            }
            if (range.first in horBaseGearScale.indices && range.last in horBaseGearScale.indices)
                horScaleRange = range
        }

        fun setProbeIndex(index: Int) = this.apply {
            this.probeIndex = index
        }

        fun setVerUnit(unit: UnitType) = this.apply {
            this.verUnit = unit
        }

        fun build(): IndependentScopeChannel {
            // Example: index 30 with range 0..20 becomes 20.
            if (horScaleIndex !in horScaleRange) {
                horScaleIndex = horScaleRange.last
            }
            // Only the horizontal index is checked against a range; the other values are stored as
            // given.
            return IndependentScopeChannel().let {
                it._verScaleIndex = verScaleIndex
                it._verOffset = verOffset
                it.verUnit = verUnit
                it.probeIndex = probeIndex
                it._horScaleIndex = horScaleIndex
                it.horScaleIndexUseRange = horScaleRange

                horOffsetTime?.let { hot ->
                    it.offsetTime = hot
                    // Truncates: 1,010,000 ps at 20,000 ps per pixel stores 50 pixels while
                    // offsetTime keeps the exact time.
                    it._horOffset = it.offsetTime / it.getPixelTime_pS(horScaleIndex)
                } ?: run {
                    it._horOffset = horOffset
                    // The default 100 pixels at 20,000 ps per pixel gives 2,000,000 ps.
                    it.offsetTime = it.horOffset * it.getPixelTime_pS(horScaleIndex)
                }
                it
            }
        }
    }
}
