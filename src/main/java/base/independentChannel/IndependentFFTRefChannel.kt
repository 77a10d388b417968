/*
 * Holds the scale and offset state of an FFT reference channel, where each axis scale is an index
 * into a gear list built from FFT_HORIZONTAL or FFT_VERTICAL_DB. The expand, converge and move
 * methods step or shift that state, clamp it, then fire the matching ChannelOperateCallback
 * method. The horizontal offset lives in both _horOffset and offsetTime, and each horizontal
 * rescale rebuilds _horOffset from offsetTime. Builder chooses the start indices, offsets, unit
 * and allowed horizontal index range.
 */
package base.independentChannel

import com.brinodex.plugin.fft.FFT_HORIZONTAL
import com.brinodex.plugin.fft.FFT_VERTICAL_DB
import com.brinodex.util.limitMinMax
import com.brinodex.util.units.PrecisionType
import com.brinodex.util.units.SecondUnits
import com.brinodex.util.units.valueLToValueStrAndUnitStr

class IndependentFFTRefChannel : IndependentFFTChannel() {
    private var _verScaleIndex: Int = 0
    private var _verOffset: Int = 0

    private var _horScaleIndex: Int = 0
    private var _horOffset: Long = 0
    /**
     * The horizontal index may only move inside this range; Builder can narrow it, otherwise it
     * spans all gear indices.
     */
    private var _horScaleIndexUseRange: IntRange = horBaseGearScale.indices

    private var _verUnit: String = "?"

    val verGearScale: List<Double> = verBaseGearScale.map { it.value }
    val horGearScale: List<Long> = horBaseGearScale.map { it.value.toLong() }

    /**
     * moveHorizontalOffset and Builder keep this equal to _horOffset, and checkHorOffset rebuilds
     * _horOffset from it.
     */
    var offsetTime: Long = 0L

    override val verScaleIndex: Int get() = _verScaleIndex
    override val verOffset: Int get() = _verOffset
    override val horScaleIndex: Int get() = _horScaleIndex
    override val horOffset: Long get() = _horOffset
    val verUnitStr: String get() = _verUnit

    val scale_pS: Long
        get() = horGearScale[horScaleIndex]

    val scale_V: Double
        get() = verGearScale[_verScaleIndex]

    val pixelTime_pS: Long // time per pixel at the current horizontal scale
        get() = scale_pS

    val pixVoltageDouble_V: Double // voltage per pixel at the current vertical scale
        get() = verGearScale[_verScaleIndex]

    override val verticalScaleLabel: String
        get() {
            // Pulls an index past the end of the gear list back to the last index, so with ten
            // entries 12 becomes 9; this getter therefore writes state.
            if (_verScaleIndex >= verBaseGearScale.size) _verScaleIndex = verBaseGearScale.lastIndex

            val scale = verBaseGearScale[verScaleIndex]

            return scale.str
        }

    override val horizontalScaleLabel: String
        get() = horBaseGearScale[horScaleIndex].str

    override val horizontalOffsetLabel: String
        get() {
            // Formats offsetTime rather than _horOffset through SecondUnits, then joins the number
            // and unit text.
            val (numberStr, unitStr) = SecondUnits.get().valueLToValueStrAndUnitStr(offsetTime, PrecisionType.Minimalism, 4, 4)
            return numberStr + unitStr
        }

    override fun expandVertical() {
        if (verScaleIndex == 0) return

        _verScaleIndex--

        callback?.onVerScaleChange()
    }

    override fun convergeVertical() {
        // Steps up only while the next index exists, so at the last index nothing changes and no
        // callback fires.
        if (verScaleIndex + 1 in verGearScale.indices) _verScaleIndex++ else return

        callback?.onVerScaleChange()
    }

    override fun convergeHorizontal() {
        if (horScaleIndex - 1 in _horScaleIndexUseRange) _horScaleIndex-- else return

        // Re-clamp the pixel offset before notifying, so the offset callback fires before the
        // scale callback.
        checkHorOffset()

        callback?.onHorScaleChange()
    }

    override fun expandHorizontal() {
        if (horScaleIndex + 1 in _horScaleIndexUseRange) _horScaleIndex++ else return

        checkHorOffset()

        callback?.onHorScaleChange()
    }

    private fun limitVerOffset(offset: Int): Int {
        return limitMinMax(offset, Int.MIN_VALUE, Int.MAX_VALUE)
    }

    private fun limitHorOffset(offset: Long): Long {
        // Turns the picosecond range into pixel bounds by dividing by the time per pixel; at 1000
        // ps per pixel the bounds are Long.MIN_VALUE/1000 and Long.MAX_VALUE/1000, so an offset of
        // 500 stays 500.
        val minOffset = horOffsetTimeRange_ps.first / pixelTime_pS
        val maxOffset = horOffsetTimeRange_ps.last / pixelTime_pS
        return limitMinMax(offset, minOffset, maxOffset)
    }

    private fun checkHorOffset() {
        // offsetTime holds the same pixel offset as _horOffset, as ReferenceModel compares it.
        _horOffset = limitHorOffset(offsetTime)

        callback?.onHorOffsetChange()
    }

    override fun moveVerticalOffset(diff: Int) {
        _verOffset = limitVerOffset(verOffset + diff)

        callback?.onVerOffsetChange()
    }

    override fun moveHorizontalOffset(diff: Int) {
        println("moveHorizontalOffset $diff   $pixelTime_pS ")
        _horOffset = limitHorOffset(horOffset + diff)
        // Keeps offsetTime in step so a later rescale restores this offset; from 100 with diff -30
        // both become 70.
        offsetTime = _horOffset

        callback?.onHorOffsetChange()
    }

    class Builder {
        /**
         * Both scale indices start at the last gear index, and the horizontal offset starts at
         * 100.
         */
        private var verScaleIndex: Int = verBaseGearScale.lastIndex
        private var verOffset: Int = 0
        private var verUnitStr: String = "?"

        private var horScaleIndex: Int = horBaseGearScale.lastIndex
        private var horOffset: Long = 100
        private var horOffsetTime: Long? = null
        private var horScaleRange: IntRange = horBaseGearScale.indices

        fun setVerScaleIndex(scaleIndex: Int): Builder {
            verScaleIndex = scaleIndex
            return this
        }

        fun setVerOffset(offset: Int): Builder {
            verOffset = offset
            return this
        }

        fun setHorScaleIndex(scaleIndex: Int): Builder {
            horScaleIndex = scaleIndex
            return this
        }

        fun setHorOffset(offset: Long): Builder {
            horOffset = offset
            // Clears any earlier offset time, so whichever of the two offset setters ran last
            // decides what build uses.
            horOffsetTime = null
            return this
        }

        fun setHorOffsetTime(offsetTime: Long): Builder {
            horOffsetTime = offsetTime
            return this
        }

        fun setHorScaleRange(range: IntRange): Builder {
            // they must not be cross-bounded
            if (range.last < range.first) return this

            // A range with either end outside the gear indices is ignored, and the previous range
            // is kept.
            if (range.first in horBaseGearScale.indices && range.last in horBaseGearScale.indices) {
                horScaleRange = range
            }

            return this
        }

        fun setVerUnit(unit: String): Builder {
            verUnitStr = unit
            return this
        }

        fun build(): IndependentFFTRefChannel {
            val channel = IndependentFFTRefChannel()
            channel._verScaleIndex = verScaleIndex
            channel._verOffset = verOffset
            channel._verUnit = verUnitStr

            channel._horScaleIndex = horScaleIndex
            channel._horScaleIndexUseRange = horScaleRange

            // An offset time given through setHorOffsetTime wins; otherwise horOffset is used, and
            // both channel fields get the same number.
            horOffsetTime?.let {
                channel.offsetTime = it
                channel._horOffset = it
            } ?: run {
                channel._horOffset = horOffset
                channel.offsetTime = channel._horOffset
            }

            return channel
        }
    }

    companion object {
        private val horBaseGearScale = FFT_HORIZONTAL.values()

        private val verBaseGearScale = FFT_VERTICAL_DB.values()

        /**
         * Spans all of Long, in picoseconds, so limitHorOffset bounds only by this range divided
         * by the pixel time.
         */
        private val horOffsetTimeRange_ps: LongRange = Long.MIN_VALUE..Long.MAX_VALUE // ps
    }
}
