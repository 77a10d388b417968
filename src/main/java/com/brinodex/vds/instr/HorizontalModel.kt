/*
 * Turns the scope's acquisition state into display data: trigger offset text, memory and
 * sample-rate labels, the scan flag and the preview bar geometry. An acquisition-changed
 * subscription chooses which of these to recompute for each change type and pushes them through
 * the PublishSubjects, and initEmmit pushes offset, preview and memory once at construction.
 * Preview geometry comes from wrapping the current rate, offset and depth in a PreviewContext and
 * letting it lay out the bar.
 */
package com.brinodex.vds.instr

import androidx.compose.ui.graphics.Color
import com.brinodex.instr.InstrContextLog
import com.brinodex.instr.scope.AcquisitionChangeEvent
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.TimePerGrid
import com.brinodex.instr.scope.ext.deepLenLabel
import com.brinodex.util.M
import com.brinodex.util.ps2S
import com.brinodex.util.units.PrecisionType
import com.brinodex.util.units.SecondUnits
import com.brinodex.util.units.valueLToValueStrAndUnitStr
import com.brinodex.util.convert.UnitConversionUtil
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.PublishSubject.create

/**
 * 所有关于水平的信息都由这个类处理
 *
 */
class HorizontalModel(private val scope: IScope) {
    private val acquisition = scope.acquisition
    /**
     * A PublishSubject keeps no last value, so each subscriber gets only what is emitted after it
     * subscribes.
     */
    val subPreview: PublishSubject<PreviewDataFromScreenLeft> = create()
    val subOffset: PublishSubject<String> = create()
    val subMemorySample: PublishSubject<MemorySampleDetail> = create()
    val subScan: PublishSubject<Boolean> = create()
    /**
     * Read each time a preview is built; changing it emits nothing until the next acquisition
     * change or initEmmit call.
     */
    var bindChColor: Color = Color(0x0FFFFFFF)

    init {
        scope.subscribeAcquisitionChanged {
            // The cast throws if the scope delivers any other event type; change types not listed
            // below are ignored.
            it as AcquisitionChangeEvent
            when (it.type) {
                AcquisitionChangeType.Offset,
                AcquisitionChangeType.ScaleModeSwitch,
                AcquisitionChangeType.ZoomScale,
                AcquisitionChangeType.ZoomOffset -> {
                    subOffset.onNext(normalOffset())
                    subPreview.onNext(normalPreviewData())
                }
                AcquisitionChangeType.SampleRate -> {
                    subMemorySample.onNext(normalSampleDepth())
                }
                AcquisitionChangeType.Scale,
                AcquisitionChangeType.DeepLen,
                AcquisitionChangeType.Run,
                AcquisitionChangeType.Stop
                -> {
                    subOffset.onNext(normalOffset())
                    subPreview.onNext(normalPreviewData())
                    subMemorySample.onNext(normalSampleDepth())
                }
                // Scan changes emit the scan flag and a new preview, but not the offset text or
                // the memory labels.
                AcquisitionChangeType.Scan->{
                    subScan.onNext(it.acquisition.scanMode)
                    subPreview.onNext(normalPreviewData())
                }
                else -> {
                }
            }
        }
        initEmmit()
    }

    /**
     * 因为之前没有订阅者，所以之前的更新没有推送
     * 这里手动触发初始状态的推送
     */
    fun initEmmit() {
        subOffset.onNext(normalOffset())
        subPreview.onNext(normalPreviewData())
        subMemorySample.onNext(normalSampleDepth())
    }


    private fun normalSampleDepth(): MemorySampleDetail {
        InstrContextLog.Depth.logd("normalSampleDepth:${acquisition.sampleRate.M}")
        // Memory is the deepLenLabel string; the rate label comes from UnitConversionUtil applied
        // to sampleRate.M.
        val memory = acquisition.deepLenLabel.str
        val sampleRate =
            UnitConversionUtil.getSimplifiedFrequencyLabel_sample(acquisition.sampleRate.M)
        return MemorySampleDetail(memory, sampleRate)
    }

    /**
     * @param offsetTime Ps
     * @return 对应单位的值
     */
    fun normalOffset(offsetTime: Long = acquisition.offsetTimeByLimit): String {
        InstrContextLog.Trg.logd("offsetTime:${acquisition.offsetTimeByLimit}")
        // The value and unit strings are joined with no separator.
        return SecondUnits.get().valueLToValueStrAndUnitStr(
            offsetTime, PrecisionType.Minimalism,
            decimals = 4, valueZeroUsedUnitIndex = 4
        ).run {
            "${value}${unit}"
        }
    }

    private fun normalPreviewData(): PreviewDataFromScreenLeft {
        val options = scope.options
        val sampleRate = acquisition.sampleRate.M
        // Example: rate 1e6, value_mS 1 and 10 grids give a depth of 1e6 / 1000 * 1 * 10 = 10000
        // samples, and the offset in samples is offsetTimeByLimit through ps2S times the same
        // rate. Navigation scale mode is tested before the stop status, so a stopped scope in
        // navigation still gets RunNav.
        with(
            PreviewContext(
                sampleRate,
                acquisition.offsetTimeByLimit.toDouble().ps2S * sampleRate,
                sampleRate / 1000 *
                        options.timebaseScales[acquisition.scaleIndex].value_mS *
                        options.horizontalGrids,
                acquisition.scanMode,
                when {
                    (scope.acquisition.scaleMode == ScaleMode.Navigation) -> TopFrozenMode.RunNav
                    (scope.acquisition.stopStatus) -> TopFrozenMode.Stop
                    else -> TopFrozenMode.RunNormal
                }
            )
        ) {
            TopLog.PreviewContext.logi(this)
            val data = makeData(options, scope, bindChColor)
            TopLog.PreviewContext.logi(data)
            return data
        }
    }
}
