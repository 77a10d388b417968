/*
 * Turns the cursor positions held in CursorLocalData into the label strings of a NormalCursorInfo,
 * choosing a conversion path from the channel currently selected in RuntimeConfig. Analog channels
 * and scope-channel references scale pixel distances into picovolt and picosecond values and wrap
 * them in unit value types. The math trace uses the math model's vertical scale and offset. The
 * FFT trace gets its vertical labels from the FFT plugin and computes frequencies from the
 * plugin's horizontal base. Time labels come from the acquisition or, in navigation mode, from its
 * navigation view, and the injected models are read again on every call.
 */
package home.bottom.cursor

import base.independentChannel.IndependentMathRefChannel
import base.independentChannel.IndependentScopeChannel
import com.brinodex.cursor.CursorLocalData
import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.IScopeAcquisition
import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.ext.pixVoltageDouble_pV
import com.brinodex.instr.scope.ext.pixelTime_pS
import com.brinodex.instr.scope.lite.IScopeAcquisitionLite
import com.brinodex.instr.scope.lite.IScopeChannelLite
import com.brinodex.plugin.fft.FFTPlugin
import com.brinodex.plugin.fft.FFT_HORIZONTAL
import com.brinodex.plugin.math.MATH_VOLT_BASE
import com.brinodex.util.Quadruple
import com.brinodex.util.UnitType
import com.brinodex.util.convert.UnitConversionUtil
import com.brinodex.util.units.HighRateVoltageValue
import com.brinodex.util.units.SecondValue
import com.brinodex.util.units.UnitCell
import com.brinodex.util.units.UnitValue
import com.brinodex.util.units.VoltageUnits
import com.brinodex.util.units.VoltageValue
import com.brinodex.util.units.minus
import com.brinodex.util.units.toAmpere
import com.brinodex.util.units.toHertz
import com.brinodex.util.units.toUniversal
import com.brinodex.util.units.toWatt
import home.RuntimeConfig
import home.draw.base.GraphMode
import home.draw.widget.ChannelType
import home.right.math.model.MathManageModel
import home.right.math.vm.MATHTYPE
import home.right.reference.ReferenceModel

/**
 * Keeps no cursor state of its own, so each build reflects whatever the scope, reference, math and
 * FFT models hold at call time.
 */
class CursorInfoBuilder(
    private val scope: IScope,
    private val refModel: ReferenceModel,
    private val mathManageModel: MathManageModel,
    private val fftPlugin: FFTPlugin
) {

    fun buildNormalCursorInfo(localData: CursorLocalData): NormalCursorInfo {
        return buildManualNormalCursorInfo(localData)
    }

    /**
     * CH1 to CH4 map to channel indices 0 to 3 and Ref1 to Ref4 to reference indices 0 to 3. For
     * Math, every mathType other than MATHTYPE.MATH is handled as FFT.
     */
    private fun buildManualNormalCursorInfo(localData: CursorLocalData): NormalCursorInfo {
        return when (RuntimeConfig.selectedChannel) {
            ChannelType.CH1 -> buildManualCursorInfoChannel(0, localData)
            ChannelType.CH2 -> buildManualCursorInfoChannel(1, localData)
            ChannelType.CH3 -> buildManualCursorInfoChannel(2, localData)
            ChannelType.CH4 -> buildManualCursorInfoChannel(3, localData)
            ChannelType.Math -> {
                val mathType = mathManageModel.mathType
                when (mathType) {
                    MATHTYPE.MATH -> buildManualCursorInfoMath(localData)
                    else -> buildManualCursorInfoFFT(localData)
                }
            }

            ChannelType.Ref1 -> buildCursorInfoRef(0, localData)
            ChannelType.Ref2 -> buildCursorInfoRef(1, localData)
            ChannelType.Ref3 -> buildCursorInfoRef(2, localData)
            ChannelType.Ref4 -> buildCursorInfoRef(3, localData)
        }
    }

    private fun buildManualCursorInfoChannel(
        ch: Int,
        localData: CursorLocalData
    ): NormalCursorInfo {
        // An index outside the scope's channel list returns an empty NormalCursorInfo instead of
        // throwing on the lookup below.
        if (ch !in scope.channels.channels.indices) return NormalCursorInfo()


        val (y1, y2, deltaY) = buildChannelInfo(
            localData.y1 to localData.y2,
            scope.channels[ch])
        // Navigation graph mode is passed as isZoomWindow, which switches the time labels to the
        // navigation view's offset and pixel time.
        val (x1, x2, deltaX, fractionOfDeltaX) = buildAcquisitionInfo(
            localData.x1 to localData.x2,
            scope.acquisition,
            RuntimeConfig.graphMode==GraphMode.Navigation)

        return NormalCursorInfo(y1, y2, deltaY, x1, x2, deltaX, fractionOfDeltaX)
    }

    private fun buildManualCursorInfoMath(localData: CursorLocalData): NormalCursorInfo {
        // vertScale is used directly as an index into MATH_VOLT_BASE, so a value outside its range
        // throws.
        val mathVoltBase = MATH_VOLT_BASE.values()[mathManageModel.vertScale].value
        // Scales the cursor's pixel distance from the math offset by the volt base, 1E9 and 1/50.
        // For example, a base of 1, y1 = 120 and an offset of 20 give 1 × 100 × 1E9 / 50 = 2E9.
        val cellMVByAttenuation = (mathVoltBase.toFloat()  * (localData.y1 - mathManageModel.offset) * 1E9) / 50
        val unit = mathManageModel.unit

        // Every "V" in the formatted text is replaced by the math model's unit string, so the
        // label shows the math unit instead of volts.
        val y1Long = HighRateVoltageValue(cellMVByAttenuation).toString().replace("V", unit)

        val cellMVByAttenuation2 = (mathVoltBase.toFloat()  * (localData.y2 - mathManageModel.offset) * 1E9) / 50
        val y2Long = HighRateVoltageValue(cellMVByAttenuation2).toString().replace("V", unit)

        // Using the absolute difference makes △Y independent of which cursor lies higher.
        val interval = Math.abs(cellMVByAttenuation - cellMVByAttenuation2)
        val lDeltaY = HighRateVoltageValue(interval).toString().replace("V", unit)

        val y1 = "Y1: $y1Long"
        val y2 = "Y2: $y2Long"
        val deltaY = "△Y: $lDeltaY"

        val (x1, x2, deltaX, fractionOfDeltaX) = buildAcquisitionInfo(
            localData.x1 to localData.x2,
            scope.acquisition,
            RuntimeConfig.graphMode==GraphMode.Navigation)

        return NormalCursorInfo(y1, y2, deltaY, x1, x2, deltaX, fractionOfDeltaX)
    }

    private fun buildManualCursorInfoFFT(localData: CursorLocalData): NormalCursorInfo {
        fun toSimple(s: String) = s.replace(" ", "")

        // The plugin's vertical position is multiplied by 50 and subtracted so that the pixel
        // value passed to getVeriStr is measured from that position.
        val y1Pix = localData.y1 - fftPlugin.vertPos * 50
        val y2Pix = localData.y2 - fftPlugin.vertPos * 50
        val deltaYPix = Math.abs(y1Pix - y2Pix)

        // toSimple strips every space from the plugin's label to keep the text compact.
        val y1 = "Y1:${toSimple(fftPlugin.getVeriStr(y1Pix))}"

        val y2 = "Y2:${toSimple(fftPlugin.getVeriStr(y2Pix))}"

        val deltaY = "△Y:${toSimple(fftPlugin.getVeriStr(deltaYPix))}"

        // Frequency is pixel × horizontal base value / 100 − horiPos. For example, x1 = 200, a
        // base value of 10 and horiPos = 5 give 200 × 10 / 100 − 5 = 15.
        val x1Hz = localData.x1 * FFT_HORIZONTAL.values()[fftPlugin.horiBase].value / 100 - fftPlugin.horiPos
        val x2Hz = localData.x2 * FFT_HORIZONTAL.values()[fftPlugin.horiBase].value / 100 - fftPlugin.horiPos
        val deltaXHz = Math.abs(x1Hz - x2Hz)

        // The X labels show the negated frequency. △X uses the absolute difference, which does not
        // depend on the sign.
        val x1small = -x1Hz
        val x1 = UnitConversionUtil.getSimplifiedFrequencyLabel_Hz(x1small)
        val x1s = "X1:${toSimple(x1)}"

        val x2small = -x2Hz
        val x2 = UnitConversionUtil.getSimplifiedFrequencyLabel_Hz(x2small)
        val x2s = "X2:${toSimple(x2)}"

        val deltaX1 = UnitConversionUtil.getSimplifiedFrequencyLabel_Hz(deltaXHz)

        val deltaXs = "△X:${toSimple(deltaX1)}"

        // The FFT view has no 1/△X reading, so that field is left empty.
        return NormalCursorInfo(y1, y2, deltaY, x1s, x2s, deltaXs, "")
    }

    private fun buildCursorInfoRef(refIndex: Int, localData: CursorLocalData): NormalCursorInfo {
        // A missing reference, a math reference and any other channel kind all produce an empty
        // NormalCursorInfo.
        val refChannel = refModel.getRefChannel(refIndex) ?: return NormalCursorInfo()
        return when (refChannel) {
            is IndependentScopeChannel -> buildCursorInfoScopeChannelRef(refChannel, localData)
            is IndependentMathRefChannel -> NormalCursorInfo()
            else -> NormalCursorInfo()
        }
    }

    private fun buildCursorInfoScopeChannelRef(
        channel: IndependentScopeChannel,
        localData: CursorLocalData
    ): NormalCursorInfo {
        // Picovolts are the pixel distance from the reference's vertical offset times its
        // per-pixel voltage.
        val y1pV = (localData.y1 - channel.verOffset) * channel.pixVoltageDouble_pV
        val y2pV = (localData.y2 - channel.verOffset) * channel.pixVoltageDouble_pV
        // When the magnitude exceeds the largest VoltageUnits ratio, the value is divided by 1000
        // and held as a HighRateVoltageValue. Otherwise it is kept as a VoltageValue. In both
        // cases toLong drops the fraction.
        val y1nV = if (Math.abs(y1pV) > VoltageUnits.get().values.last().unitRatio) {
            HighRateVoltageValue((y1pV / 1000).toLong()).toUnitType(channel.verUnit)
        } else {
            VoltageValue(y1pV.toLong()).toUnitType(channel.verUnit)
        }
        val y2nV = if (Math.abs(y2pV) > VoltageUnits.get().values.last().unitRatio) {
            HighRateVoltageValue((y2pV / 1000).toLong()).toUnitType(channel.verUnit)
        } else {
            VoltageValue(y2pV.toLong()).toUnitType(channel.verUnit)
        }
        // The difference is taken after the unit conversion, so △Y is expressed in the reference's
        // vertical unit.
        val deltaYnV = (y1nV - y2nV).abs()

        // Time is the horizontal offset minus the cursor x, times the pixel time. A cursor to the
        // right of the offset therefore gets a negative time.
        val x1pSLong = ((channel.horOffset - localData.x1) * channel.pixelTime_pS)
        val x2pSLong = ((channel.horOffset - localData.x2) * channel.pixelTime_pS)
        val x1Value = SecondValue(x1pSLong)
        val x2Value = SecondValue(x2pSLong)
        val deltaValue = (x1Value - x2Value).abs() as SecondValue

        val y1 = "Y1:$y1nV"
        val y2 = "Y2:$y2nV"
        val deltaY = "△Y:$deltaYnV"
        val x1 = "X1:$x1Value"
        val x2 = "X2:$x2Value"
        val deltaX = "△X:$deltaValue"
        // The reciprocal of the time difference is shown as a frequency through toHertz.
        val fractionOfDeltaX = "1/△X:${deltaValue.toHertz()}"

        return NormalCursorInfo(y1, y2, deltaY, x1, x2, deltaX, fractionOfDeltaX)
    }

    /**
     * Adds the Y1, Y2 and △Y prefixes to the unit-formatted values.
     */
    private fun buildChannelInfo(
        values: Pair<Int, Int>,
        channel: IScopeChannel
    ): Triple<String, String, String> {
        val (y1nV: String, y2nV: String, deltaYnV: String) = buildChannelInfoByChannelUnit(
            values, channel
        )
        val y1 = "Y1:$y1nV"
        val y2 = "Y2:$y2nV"
        val deltaY = "△Y:$deltaYnV"
        return Triple(y1, y2, deltaY)
    }

    private fun buildChannelInfoByChannelUnit(
        values: Pair<Int, Int>,
        channel: IScopeChannel
    ): Triple<String, String, String> {
        // The cast to IScopeChannelLite is needed to reach pixVoltageDouble_pV. A channel of any
        // other type throws ClassCastException.
        val y1pV = (values.first - channel.offset) * (channel as IScopeChannelLite).pixVoltageDouble_pV
        val y2pV = (values.second - channel.offset) * (channel as IScopeChannelLite).pixVoltageDouble_pV
        val y1nV = if (Math.abs(y1pV) > VoltageUnits.get().values.last().unitRatio) {
            HighRateVoltageValue((y1pV / 1000).toLong()).toUnitType(channel.unit)
        } else {
            VoltageValue(y1pV.toLong()).toUnitType(channel.unit)
        }
        val y2nV = if (Math.abs(y2pV) > VoltageUnits.get().values.last().unitRatio) {
            HighRateVoltageValue((y2pV / 1000).toLong()).toUnitType(channel.unit)
        } else {
            VoltageValue(y2pV.toLong()).toUnitType(channel.unit)
        }
        val deltaYnV = (y1nV - y2nV).abs()

        return Triple(y1nV.toString(), y2nV.toString(), deltaYnV.toString())
    }

    private fun buildAcquisitionInfo(
        values: Pair<Int, Int>,
        acquisition: IScopeAcquisition,
        isZoomWindow: Boolean
    ): Quadruple<String, String, String, String> {
        // Each val is assigned exactly once in whichever branch runs, which lets the return below
        // use them all.
        val x1 : String
        val x2 : String
        val deltaX : String
        val fractionOfDeltaX : String
        val x1Value : UnitValue
        val x2Value : UnitValue
        val deltaValue : UnitValue
        if(isZoomWindow) {
            // In the zoom window the time is measured against the navigation view
            val x1pSLong = ((acquisition.navigation.offsetPixInZoom() - values.first.toLong()) * acquisition.navigation.pixelTime_pS)
            val x2pSLong = ((acquisition.navigation.offsetPixInZoom() - values.second.toLong()) * acquisition.navigation.pixelTime_pS)

            x1Value = SecondValue(x1pSLong)
            x2Value = SecondValue(x2pSLong)
            deltaValue = (x1Value - x2Value).abs() as SecondValue

            x1 = "X1:$x1Value"
            x2 = "X2:$x2Value"
            deltaX = "△X:$deltaValue"
            fractionOfDeltaX = "1/△X:${deltaValue.toHertz()}"
        } else {
            // Outside navigation mode, time is measured from the acquisition offset. For example,
            // an offset of 500, x = 300 and a pixel time of 1000 pS give 200000 pS.
            val x1pSLong = ((acquisition.offset - values.first.toLong())
                    * (acquisition as IScopeAcquisitionLite).pixelTime_pS)

            // After the cast on the previous statement, Kotlin smart-casts acquisition, so
            // pixelTime_pS resolves here without a second cast.
            val x2pSLong = ((acquisition.offset - values.second.toLong()) * acquisition.pixelTime_pS)
            x1Value = SecondValue(x1pSLong)
            x2Value = SecondValue(x2pSLong)
            deltaValue = (x1Value - x2Value).abs() as SecondValue

            x1 = "X1:$x1Value"
            x2 = "X2:$x2Value"
            deltaX = "△X:$deltaValue"
            fractionOfDeltaX = "1/△X:${deltaValue.toHertz()}"
        }

        return Quadruple(x1, x2, deltaX, fractionOfDeltaX)
    }

    /**
     * Re-expresses a voltage value in the channel's unit type. UnitType.V returns the value
     * unchanged.
     */
    private fun VoltageValue.toUnitType(type: UnitType): UnitValue {
        return when (type) {
            UnitType.V -> this
            UnitType.A -> this.toAmpere()
            UnitType.W -> this.toWatt()
            UnitType.U -> this.toUniversal()
        }
    }

    /**
     * Returns the label text directly rather than a UnitValue, converting to the unit type first.
     */
    private fun HighRateVoltageValue.toStringByUnitType(type: UnitType): String {
        return when (type) {
            UnitType.V -> this.toString()
            UnitType.A -> this.toAmpere().toString()
            UnitType.W -> this.toWatt().toString()
            UnitType.U -> this.toUniversal().toString()
        }
    }

    /**
     * Counterpart of the VoltageValue conversion for values that were scaled down by 1000.
     */
    private fun HighRateVoltageValue.toUnitType(type: UnitType): UnitValue {
        return when (type) {
            UnitType.V -> this
            UnitType.A -> this.toAmpere()
            UnitType.W -> this.toWatt()
            UnitType.U -> this.toUniversal()
        }
    }
}
