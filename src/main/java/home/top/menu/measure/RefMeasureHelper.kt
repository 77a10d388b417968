/*
 * Builds ChannelMeasureContext values from stored reference waveforms so they can be measured.
 * Scope and math references both end in makeMeasureForScope, which pairs the samples with scaling
 * for time and voltage. Math samples arrive as pixel values and are converted to ADC values first.
 */
package home.top.menu.measure

import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.measure.algo.vertical.ChannelMeasureInfo
import com.brinodex.measure.result.ChannelReadableContext
import com.brinodex.plugin.math.MATH_VOLT_BASE
import com.brinodex.plugin.measure.ChannelMeasureContext
import com.brinodex.plugin.reference.ReferenceDataInfo
import com.brinodex.util.pixelToAdc

import home.draw.widget.ChannelType
import home.right.reference.ReferenceModel

class RefMeasureHelper(private val referenceModel: ReferenceModel, private val scope: IScope) {
    private val options = scope.options

    /**
     * Gives picovolts per ADC count: the volt-scale value times 10^12, divided by
     * verticalAdcPerDiv. For example, a value of 1 with 25 counts per division gives 4e10. An
     * index outside MATH_VOLT_BASE throws.
     */
    fun computeMathPixPV(voltScaleIndex: Int): Double {
        return MATH_VOLT_BASE.values()[voltScaleIndex].value * 1_000_000_000_000L /
                options.verticalAdcPerDiv
        //基本单位是pV，所以存在这么大的数值
    }

    fun makeMeasureForRef(refChannel: Int): ChannelMeasureContext? {
        // Returns null when refChannel has no reference data, when formRefChannel yields no
        // channel, or for FFT references. The scope and math branches return straight from the
        // function.
        val measureChannel =
            referenceModel.getRefData(refChannel)?.let { refData ->
                ChannelType.formRefChannel(refChannel)?.ordinal?.let { ch ->
                    refData.run {
                        when (val info = info) {
                            is ReferenceDataInfo.ScopeChannelRefDataInfo -> {
                                val data = data.copyData()
                                // The gear value in microvolts times 1E06, divided by ADC counts
                                // per division, gives picovolts per count, matching the math path.
                                return makeMeasureForScope(
                                    ch, data, info.verOffset,
                                    scope.options, info.horScaleIndex,
                                    options.voltGearScales[info.verScaleIndex].value_uV * 1E06 / options.verticalAdcPerDiv, info.verUnitType.toString()
                                )
                            }

                            is ReferenceDataInfo.MathChannelRefDataInfo -> {
                                val data = data.copyData().map { it.toInt() }.toIntArray()
                                return makeMeasureForMath(
                                    ch, data, info.verOffset, scope.options, info.horScaleIndex,
                                    computeMathPixPV(info.verScaleIndex), info.verUnitString
                                )
                            }

                            is ReferenceDataInfo.FFTChannelRefDataInfo -> {
                                return null
                            }
                        }

                    }
                }
            }
        return measureChannel
    }

    fun makeMeasureForMath(
        channel: Int, data: IntArray, verOffset: Int, options: ScopeOption,
        timeScaleIndex: Int, adcVoltage_pV: Double, unit: String
    ): ChannelMeasureContext {
        return makeMeasureForScope(
            channel, data.map { it.pixelToAdc().toShort() }.toShortArray(), verOffset,
            options, timeScaleIndex, adcVoltage_pV, unit
        )
    }


    private fun makeMeasureForScope(
        channel: Int, dataToScreen: ShortArray, verOffset: Int, options: ScopeOption,
        timeScaleIndex: Int, adcVoltage_pV: Double, unit: String
    ): ChannelMeasureContext {
        // The offset and samples are both in ADC units. An empty sample array makes average NaN,
        // because the float division becomes 0/0.
        val offsetOfAdcData = verOffset.pixelToAdc()
        val average = dataToScreen.sum().toFloat() / dataToScreen.size
        val screenPix = options.screenWidth
        val dataLength = dataToScreen.size
        // For example, 2000 samples on a 1000-pixel screen give a step of 2.0.
        val step = dataLength.toFloat() / screenPix//The horizontal ratio of ADC  data to screen

        val channelContext = ChannelMeasureInfo(
            channel, dataToScreen, average,
            offsetOfAdcData, screenPix, step
        )
        // Time per pixel is the timebase scale in picoseconds divided by pixels per grid.
        val readableContext = ChannelReadableContext(
            channel, dataLength, screenPix, ((options.timebaseScales[timeScaleIndex].value_pS)
                    / options.horizontalPixelPerGrid),
            options.measureFreqMax, adcVoltage_pV, unit
        )
        return ChannelMeasureContext(channelContext, readableContext)
    }
}
