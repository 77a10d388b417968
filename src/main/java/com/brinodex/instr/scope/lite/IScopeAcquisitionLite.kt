/*
 * Read-only view of the horizontal timebase and acquisition settings, plus run/stop and trigger
 * commands. Timebase offset and scale values appear both here and in navigation, which also does
 * offset limiting for offsetTimeByLimit. isSlowUpdate and isHwFreqValid return false unless an
 * implementation overrides them.
 */
package com.brinodex.instr.scope.lite

import com.brinodex.instr.IModule
import com.brinodex.instr.scope.ADCBit
import com.brinodex.instr.scope.AcquisitionAverageTimes
import com.brinodex.instr.scope.AcquisitionState
import com.brinodex.instr.scope.AcquisitionType
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.util.WaveGraphType

interface IScopeAcquisitionLite : IModule {
    val option: ScopeOption

    val scaleMode: ScaleMode

    /**
     * Holds the navigation-level scale, zoom and offset calculations behind the timebase values
     * listed here.
     */
    val navigation: INavigationParamLite

    /**
     * 存储深度切换
     * 即需要同步到Analog/Digital的当前深度索引
     */
    val deepLenIndex: Int

    /**
     * Stored apart from deepLenIndex, so the two can differ.
     */
    val deepLenIndexSave: Int

    /**
     * 扫描模式
     */
    val scanMode: Boolean

    /**
     * 水平时基挡位
     */
    val scaleIndex: Int

    /**
     * 压缩率限制
     */
    val zipRateLimit: Double

    /*
     * 数据压缩比例
     */
    val zipRate: Double

    /**
     * 水平时基偏移量, Y轴所在位置
     */
    val offset: Long

    /**
     * 水平时基偏移时间, Y轴所在时间
     */
    val offsetTime: Long

    /**
     * Range of the horizontal offset values.
     */
    val offsetRange: LongRange

    /*
     * 偏移时间记录
     */
    val offsetTimeSave: Long

    /**
     * Kept apart from offsetTimeSave and used for scan-mode runs.
     */
    val offsetTimeSaveOfScanRun: Long

    val acquisitionType: AcquisitionType

    val averageTimes: AcquisitionAverageTimes

    /**
     * 取样状态
     * <p>
     * 主要受RUN/STOP按钮的显示状态影响
     */
    val acquisitionState: AcquisitionState

    /**
     * 是否为STOP状态
     */
    val stopStatus: Boolean

    /**
     * 取样的通道图形类型
     */
    val waveGraphType: WaveGraphType

    /**
     * The caller passes the scale mode, so the limit can be worked out for a mode other than the
     * current scaleMode.
     */
    fun limitScale(scale: Int, scaleMode: ScaleMode): Int

    /**
     * 强制触发
     */
    fun forceTrigger()

    /**
     * UI单步
     */
    fun singleTrigger()

    /**
     * run stop's api
     */
    fun runStop(forceRun: Boolean)

    /**
     * SCPI runstop, will force run
     */
    fun runStop()

    /**
     * 当前是否为扫描模式
     */
    fun isScanMode(): Boolean

    /**
     * 水平时基挡位对应的采样率, MSa/s
     */
    val sampleRate: Double

    /**
     * ADC转换位数
     */
    val adcBit: ADCBit

    /**
     * 会根据 [INavigationParamLite.handleOffsetLimit] 返回限制后的水平偏移时间
     */
    val offsetTimeByLimit: Long

    fun scaleModeApply()

    /*是否为慢速刷新*/
    fun isSlowUpdate() = false

    /*频率*/
    fun isHwFreqValid(freqHz: Double) = false
}
