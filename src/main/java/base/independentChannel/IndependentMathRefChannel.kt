/*
 * A reference math channel whose vertical and horizontal scales are positions in gear tables, and
 * whose horizontal position is held both as a pixel offset and as a time in picoseconds. Expand
 * and converge step an index within its bounds. Horizontal steps then recompute the pixel offset
 * from the stored time, so the trace keeps its time position, and the change is reported through
 * the inherited callback. The Builder sets either the time or the pixel offset and derives the
 * other from the pixel time of the chosen gear. The gear tables and options live in the companion
 * object and are shared by every instance.
 */
package base.independentChannel

import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.TimePerGrid
import com.brinodex.instr.scope.ext.displayLabel
import com.brinodex.plugin.math.MATH_VOLT_BASE
import com.brinodex.util.limitMinMax
import com.brinodex.util.units.PrecisionType
import com.brinodex.util.units.SecondUnits
import com.brinodex.util.units.valueLToValueStrAndUnitStr

class IndependentMathRefChannel : IndependentMathChannel() {
    /**
     * This is a position in MATH_VOLT_BASE. verticalScaleLabel, scale_V and pixVoltageDouble_V all
     * read this index.
     */
    override var verScaleIndex: Int = 25
        private set
    override var verOffset: Int = 0
        private set
    override var horScaleIndex: Int = 20
        private set
    private var _horOffset: Long = 0
    override val horOffset: Long
        get() = _horOffset
    /**
     * This bounds expandHorizontal and convergeHorizontal more tightly than the full table. Only
     * the Builder sets it.
     */
    private var horScale_keepRangeIndex: IntRange = horBaseGearScale.indices
    var verUnitStr: String = "?"
        private set
    /**
     * The horizontal offset as a time in picoseconds, kept in step with horOffset through
     * pixelTime_pS. Scale changes keep this value and recompute horOffset from it.
     */
    var offsetTime: Long = 0L

    override val verticalScaleLabel: String get() =
        MATH_VOLT_BASE.values()[verScaleIndex].str + verUnitStr

    override val horizontalScaleLabel: String get() =
        horBaseGearScale[horScaleIndex].displayLabel

    override val horizontalOffsetLabel: String get() {
        // The value and unit strings are joined with no space between them.
        return SecondUnits.get().valueLToValueStrAndUnitStr(
            offsetTime, PrecisionType.Minimalism, 4, 4
        ).let {
            it.value + it.unit
        }
    }

    /**
     * Filled in init from the companion tables, so index positions match MATH_VOLT_BASE and
     * options.timebaseScales.
     */
    val verGearScale: List<Double>
    val horGearScale: List<Long>
    override fun expandVertical() {
        // The index steps up only while the next position exists in verGearScale.
        if (verScaleIndex + 1 in verGearScale.indices) {
            ++verScaleIndex
            callback?.onVerScaleChange()
        }
    }

    override fun convergeVertical() {
        if (verScaleIndex != 0) {
            --verScaleIndex
            callback?.onVerScaleChange()
        }
    }

    override fun expandHorizontal() {
        // Expanding moves to a lower timebase index, bounded by the kept range rather than the
        // whole table.
        if (horScaleIndex - 1 in horScale_keepRangeIndex) {
            --horScaleIndex
            // This must run after the index change so the pixel offset uses the new pixel time.
            // For example, an offsetTime of 1000 with a new pixelTime_pS of 10 gives horOffset
            // 100.
            checkHorOffset()
            callback?.onHorScaleChange()
        }
    }

    override fun convergeHorizontal() {
        if (horScaleIndex + 1 in horScale_keepRangeIndex) {
            ++horScaleIndex
            checkHorOffset()
            callback?.onHorScaleChange()
        }
    }

    override fun moveVerticalOffset(diff: Int) {
        verOffset = limitVerOffset(verOffset + diff)
        callback?.onVerOffsetChange()
    }

    override fun moveHorizontalOffset(diff: Int) {
        // The pixel offset moves first and the time is derived from it, so here the time is a
        // whole multiple of pixelTime_pS.
        _horOffset = limitHorOffset(horOffset + diff)
        offsetTime = horOffset * pixelTime_pS
        callback?.onHorOffsetChange()
    }

    val scale_pS: Long
        get() = horGearScale[horScaleIndex]

    val scale_V: Double
        get() = verGearScale[verScaleIndex]

    val pixVoltageDouble_V: Double
        get() = verGearScale[verScaleIndex] / options.verticalPixelPerGrid

    private fun getScaleValue_pS(horScaleIndex: Int) = horGearScale[horScaleIndex]
    private fun getPixelTime_pS(horScaleIndex: Int) =
        getScaleValue_pS(horScaleIndex) / options.horizontalPixelPerGrid

    private fun checkHorOffset() {
        // Integer division truncates toward zero, so a time that is not a multiple of the pixel
        // time lands on the pixel nearer zero. offsetTime itself is left unchanged.
        _horOffset = limitHorOffset(offsetTime / pixelTime_pS)
        callback?.onHorOffsetChange()
    }

    private fun limitVerOffset(offset: Int) =
        limitMinMax(offset, Int.MIN_VALUE, Int.MAX_VALUE)

    val pixelTime_pS: Long
        get() = scale_pS / options.horizontalPixelPerGrid

    /**
     * The picosecond range is turned into pixel bounds for the current pixel time before clamping.
     */
    private fun limitHorOffset(horOffset: Long) =
        limitMinMax(
            horOffset,
            horOffsetTimeRange_ps.first / pixelTime_pS,
            horOffsetTimeRange_ps.last / pixelTime_pS
        )

    fun setHorOffset(offset: Long) {
        val tmp = limitHorOffset(offset)
        // The callback fires only when the clamped value differs from the current one.
        if (tmp != this.horOffset) {
            this._horOffset = tmp
            offsetTime = tmp * pixelTime_pS
            callback?.onHorOffsetChange()
        }
    }

    fun setHorOffsetTime(offsetTime: Long) {
        // Times outside the range are dropped rather than clamped.
        if (offsetTime !in horOffsetTimeRange_ps) {
            return
        }
        if (offsetTime != this.offsetTime) {
            this.offsetTime = offsetTime
            _horOffset = offsetTime / pixelTime_pS
            callback?.onHorOffsetChange()
        }
    }

    class Builder {
        /**
         * Both scale indexes default to the last gear of their table.
         */
        private var verScale_index: Int = verBaseGearScale.lastIndex
        private var verOffset: Int = 0
        private var verUnitStr: String = "?"

        private var horScale_index: Int = horBaseGearScale.lastIndex
        private var horOffset: Long = 100
        private var horScale_keepRangeIndex: IntRange = horBaseGearScale.indices
        private var horOffsetTimeNull: Long? = null

        fun setVerScaleIndex(scaleIndex: Int) = apply { verScale_index = scaleIndex }
        fun setVerOffset(offset: Int) = apply { verOffset = offset }
        fun setHorScaleIndex(scaleIndex: Int) = apply { horScale_index = scaleIndex }
        /**
         * Clearing the pending time makes build use this pixel offset. A later setHorOffsetTime
         * call takes precedence again.
         */
        fun setHorOffset(offset: Long) = apply {
            horOffset = offset
            horOffsetTimeNull = null
        }

        fun setHorOffsetTime(offsetTime: Long) = apply {
            horOffsetTimeNull = offsetTime
        }

        fun setHorScaleRange(range: IntRange) = apply {
            // Reversed ranges, and ranges with an end outside the table, are ignored, so the
            // earlier range stays.
            if (range.last < range.first) {
                // not valid range
                return@apply
            }
            if (range.first in horBaseGearScale.indices
                && range.last in horBaseGearScale.indices
            ) {
                horScale_keepRangeIndex = range
            }
        }

        fun setVerUnit(unit: String) = apply {
            verUnitStr = unit
        }

        fun build(): IndependentMathRefChannel {
            // An index outside the kept range moves to the range's last entry. For example, index
            // 30 with range 5..20 becomes 20.
            if (horScale_index !in horScale_keepRangeIndex) {
                horScale_index = horScale_keepRangeIndex.last
            }
            return IndependentMathRefChannel().also {
                it.verScaleIndex = verScale_index
                it.verOffset = verOffset
                it.verUnitStr = verUnitStr
                it.horScaleIndex = horScale_index
                it.horScale_keepRangeIndex = horScale_keepRangeIndex
                // A time set on the Builder takes precedence, and the pixel offset becomes that
                // time divided by the pixel time. Otherwise the pixel offset, which defaults to
                // 100, gives the time.
                horOffsetTimeNull?.also { offsetTime ->
                    it.offsetTime = offsetTime
                    it._horOffset = it.offsetTime / it.getPixelTime_pS(horScale_index)
                } ?: run {
                    it._horOffset = horOffset
                    it.offsetTime = it.horOffset * it.getPixelTime_pS(horScale_index)
                }
            }
        }

    }

    companion object {
        /**
         * The companion is initialised before any instance, so init can map these tables.
         */
        val options: ScopeOption = ScopeOption.defaultOption
        private val horBaseGearScale: List<TimePerGrid> = options.timebaseScales
        private val verBaseGearScale = MATH_VOLT_BASE.values()
        private val horOffsetTimeRange_ps = Long.MIN_VALUE..Long.MAX_VALUE
    }

    /**
     * The companion tables are reduced to the raw values that every scale getter indexes.
     */
    init {
        verGearScale = verBaseGearScale.map { it.value }
        horGearScale = horBaseGearScale.map { it.value_pS }
    }
}
