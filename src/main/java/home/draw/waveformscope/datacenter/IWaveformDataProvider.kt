/*
 * Supplies waveform data for drawing. It gives each channel's graph element for the normal,
 * overview and navigation views. It also gives each channel's value range at a screen x in the
 * main or the zoom view.
 */
package home.draw.waveformscope.datacenter

import com.brinodex.waveformbase.WaveformGraphElement

import home.draw.base.ChartDefine
import home.draw.widget.ChannelType

import kotlin.Pair
import kotlin.ranges.IntRange

/**
 * 所有和波形有关的数据
 */
interface IWaveformDataProvider {
    val  chartDefine: ChartDefine
    /** Display's waveform brightness, 0 to 100: the traces are drawn at it. */
    val brightness: Float
    //获取各通道的波形在屏幕x处的数值范围
    fun getMainWaveformsPoint(x:Int):Map<ChannelType,IntRange>
    /**
     * This is the zoom-view counterpart of getMainWaveformsPoint: each channel's value range at
     * screen column x.
     */
    fun getZoomWaveformsPoint(x:Int):Map<ChannelType,IntRange>
    //正常模式下所有通道的波形绘制元素
    fun getNormalWaveformGraphElements():List<Pair<ChannelType, WaveformGraphElement>>
    //概览模式下所有通道的波形绘制元素
    fun getOverviewWaveformGraphElements():List<Pair<ChannelType,WaveformGraphElement>>
    //导航模式下所有通道的波形绘制元素
    fun getNavigationWaveformGraphElements():List<Pair<ChannelType,WaveformGraphElement>>

}
