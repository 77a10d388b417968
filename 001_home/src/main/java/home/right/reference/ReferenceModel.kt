package home.right.reference

import com.brinodex.instr.scope.ScopeOption
import com.brinodex.plugin.reference.ReferenceData
import com.brinodex.plugin.reference.ReferenceDataInfo
import com.brinodex.util.T
import com.brinodex.util.units.EmptyUnits
import com.brinodex.util.units.PrecisionType
import com.brinodex.util.units.valueLToValueStrAndUnitStr
import com.brinodex.vds.pkg.UnitConversionUtil

/**
 * 获取模型当前选中的垂直档位标签
 */
fun ReferenceModel.getChannelVerScaleLabel(): String = getRefChannel(controlRefIndex)?.verticalScaleLabel ?: ""

/**
 * 获取模型当前选中的水平档位标签
 */
fun ReferenceModel.getChannelHorScaleLabel(): String = getRefChannel(controlRefIndex)?.horizontalScaleLabel ?: ""

/**
 * 获取波形数据长度字符串
 */
fun ReferenceData.getDataLenStr(): String =
    when (info) {
        is ReferenceDataInfo.MathChannelRefDataInfo -> EmptyUnits.get().valueLToValueStrAndUnitStr(
            (info as ReferenceDataInfo.MathChannelRefDataInfo).dataLen,
            PrecisionType.Minimalism,
            0
        ).show()
        
        is ReferenceDataInfo.FFTChannelRefDataInfo -> EmptyUnits.get().valueLToValueStrAndUnitStr(
            (info as ReferenceDataInfo.FFTChannelRefDataInfo).dataLen,
            PrecisionType.Minimalism,
            0
        ).show()
        
        is ReferenceDataInfo.ScopeChannelRefDataInfo -> EmptyUnits.get().valueLToValueStrAndUnitStr(
            (info as ReferenceDataInfo.ScopeChannelRefDataInfo).dataLen,
            PrecisionType.Minimalism,
            0
        ).show()
    }

/**
 * 获取采样率
 */
fun ReferenceData.getSample(): Double =
    when (info) {
        is ReferenceDataInfo.MathChannelRefDataInfo -> {
            val options = ScopeOption.defaultOption
            // horScaleIndex must be a valid index into timebaseScales, or this throws; the scale
            // table always comes from defaultOption.
            val horTimeBasePS = options.timebaseScales[(info as ReferenceDataInfo.MathChannelRefDataInfo).horScaleIndex].value_pS
            val timePerPix: Double = horTimeBasePS.toDouble() / options.horizontalPixelPerGrid //档位/每大格像素数=一个像素多少皮秒
            // The screen range width in pixels times picoseconds per pixel gives the time span of
            // the stored waveform, e.g. 1,000,000 ps / 50 px = 20,000 ps per pixel, × 500 px =
            // 10,000,000 ps.
            val regionTime: Double = (info as ReferenceDataInfo.MathChannelRefDataInfo).screenRange.length * timePerPix
            // Points per picosecond, computed in Double. A zero-width range gives Infinity, or NaN
            // when data is also empty.
            1L.T * (data.size / regionTime)
        }
        
        is ReferenceDataInfo.FFTChannelRefDataInfo                  -> 0.0
        
        is ReferenceDataInfo.ScopeChannelRefDataInfo -> {
            val options = ScopeOption.defaultOption
            // Same derivation as the math branch, with the same index rule.
            val horTimeBasePS = options.timebaseScales[(info as ReferenceDataInfo.ScopeChannelRefDataInfo).horScaleIndex].value_pS
            val timePerPix: Double = horTimeBasePS.toDouble() / options.horizontalPixelPerGrid //档位/每大格像素数=一个像素多少皮秒
            val regionTime: Double = (info as ReferenceDataInfo.ScopeChannelRefDataInfo).screenRange.length * timePerPix
            1L.T * (data.size / regionTime)
        }
    }

/**
 * 获取采样率字符串
 */
fun ReferenceData.getSampleStr(): String = UnitConversionUtil.getSimplifiedFrequencyLabel_sample(getSample())
