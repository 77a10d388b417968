/*
 * Supplies waveform drawing data from three sources: physical channels, reference channels and the
 * computed math channel. For a column x it scans nearby samples of each enabled source and reports
 * that source's vertical extent. The physical channels can be read from either their main or their
 * zoom view. It also builds the element lists for the normal, overview and navigation views, each
 * ordered by RuntimeConfig.channelOrderList.
 */
package home.draw.graph

import com.brinodex.waveformbase.WaveformGraphElement
import home.RuntimeConfig
import home.draw.base.ChartDefine
import home.draw.waveformmodel.ChannelWaveformModel
import home.draw.waveformmodel.ComputedWaveformModel
import home.draw.waveformmodel.RefWaveformModel
import home.draw.waveformscope.datacenter.IWaveformDataProvider
import home.draw.widget.ChannelType
import kotlinx.coroutines.flow.MutableStateFlow

class WaveformGraphVM(
    private val channelWaveformModel: ChannelWaveformModel,
    private val refWaveformModel: RefWaveformModel,
    private val mathWaveformModel: ComputedWaveformModel
) : IWaveformDataProvider {
    var waveformBrightness = MutableStateFlow(100f)

    override val brightness: Float
        get() = waveformBrightness.value

    override val chartDefine: ChartDefine
        get() = RuntimeConfig.chartDefine


    /**
     * Main and zoom lookups share one scan. The flag only picks which physical-channel view is
     * sampled; reference and math points do not depend on it.
     */
    override fun getMainWaveformsPoint(x: Int): Map<ChannelType, IntRange> {
        return getWaveformPoint(x, false)
    }

    override fun getZoomWaveformsPoint(x: Int): Map<ChannelType, IntRange> {
        return getWaveformPoint(x, true)
    }

    /**
     * 指定波形数据点, 获取当前位置波形的最高点和最低点;
     * @param x 扫描的数据点位置;
     * @return 返回指定数据点的波形最高点和最低点,边沿,局部等都会计算即没有做防抖;
     * */
    private fun getWaveformPoint(x: Int, isZoom: Boolean): Map<ChannelType, IntRange> {
        val factor = 10 // 以x为中心,扫描的宽度为factor * 2
        // The range is inclusive, so it covers 21 positions: for x = 50 it spans 40..60. Positions
        // below zero are passed to the models unchanged.
        val calRange = (x - factor..x + factor) // 扫描的数据点范围
        val map = mutableMapOf<ChannelType, IntRange>() // 将运算结果存入map中

        // 计算主通道波形的最大点和最小点
        (0 until channelWaveformModel.channelSize).forEach { index ->
            if (channelWaveformModel.isChannelEnable(index)) {
                // calRange扫描范围内的极值
                val point = if (isZoom) {
                    channelWaveformModel.getEnableChannelZoomWaveformPoint(index, x)
                } else {
                    channelWaveformModel.getEnableChannelMainWaveformPoint(index, x)
                }
                // The point at x seeds min and max; without that point the channel gets no entry
                // at all.
                if (point != null) {
                    var min = point.y
                    var max = point.y
                    for (scanX in calRange) {
                        val tmp = if (isZoom) {
                            channelWaveformModel.getEnableChannelZoomWaveformPoint(index, scanX)
                        } else {
                            channelWaveformModel.getEnableChannelMainWaveformPoint(index, scanX)
                        }
                        // 扫描范围内缺少数据点时, 该通道不记录结果
                        if (tmp == null) {
                            // This leaves only the current channel's lambda, so one missing sample
                            // in the window drops the whole channel from the map. The reference
                            // and math scans below instead keep the partial range.
                            return@forEach
                        }
                        if (tmp.y < min) {
                            min = tmp.y
                        }
                        if (tmp.y > max) {
                            max = tmp.y
                        }
                    }
                    // Example: samples with y values 12, 30 and 18 give 12..30. The !! throws if
                    // formChannel returns null for an enabled index.
                    map[ChannelType.formChannel(index)!!] = (min..max)
                }
            }
        }

        // 计算参考通道的最大点和最小点
        refWaveformModel.getEnableChannelID().forEach { chNum ->
            val tmp = refWaveformModel.getWaveformPoint(chNum, x)
            if (tmp != null) {
                var min = tmp.y
                var max = tmp.y
                for (scanX in calRange) {  // calRange扫描范围内的极值
                    val point = refWaveformModel.getWaveformPoint(chNum, scanX)
                    if (point == null) {
                        // Stops at the first gap but keeps the extremes seen so far, which always
                        // include the point at x.
                        break
                    }
                    if (point.y < min) {
                        min = point.y
                    }
                    if (point.y > max) {
                        max = point.y
                    }
                }
                map[ChannelType.formRefChannel(chNum)!!] = (min..max)
            }
        }
        repeat(1) {
            // 计算运算通道的最大点和最小点
            if (mathWaveformModel.isEnable()) {
                val tmp = mathWaveformModel.getWaveformPoint(x)
                if (tmp != null) {
                    var min = tmp.y
                    var max = tmp.y
                    for (scanX in calRange) {  // calRange扫描范围内的极值
                        val point = mathWaveformModel.getWaveformPoint(scanX)
                        if (point == null) {
                            break
                        }
                        if (point.y < min) {
                            min = point.y
                        }
                        if (point.y > max) {
                            max = point.y
                        }
                    }
                    // The math channel always uses the single ChannelType.Math key, so this block
                    // adds at most one entry.
                    map[ChannelType.Math] = (min..max)
                }
            }
        }
        return map
    }


    override fun getNormalWaveformGraphElements(): List<Pair<ChannelType, WaveformGraphElement>> {
        // A missing math element becomes an empty list, so the concatenation below still works.
        val mathList = mathWaveformModel.getGraphElement().run {
            if (this != null) {
                listOf(ChannelType.Math to this)
            } else {
                emptyList()
            }
        }
        val modelList = channelWaveformModel.getMainWaveformGraphElement()
        val refList = refWaveformModel.getEnableGraphElements()

        val tmp =
            mathList + modelList + refList  // modelList 中的元素的内存地址和Model管理的是相同的, 故此不存在快照信息......

        // sortedBy is stable, and a type absent from channelOrderList gets index -1. Such entries
        // therefore come first and keep their concatenation order of math, channels, then
        // references.
        return tmp.sortedBy { RuntimeConfig.channelOrderList.indexOf(it.first) }
    }

    /**
     * The overview holds only the physical channels' main elements, without math or reference
     * entries.
     */
    override fun getOverviewWaveformGraphElements(): List<Pair<ChannelType, WaveformGraphElement>> {
        val tmp = channelWaveformModel.getMainWaveformGraphElement()
        return tmp.sortedBy { RuntimeConfig.channelOrderList.indexOf(it.first) }
    }

    override fun getNavigationWaveformGraphElements(): List<Pair<ChannelType, WaveformGraphElement>> {

        val mathList = mathWaveformModel.getGraphElement().run {
            if (this != null) {
                listOf(ChannelType.Math to this)
            } else {
                emptyList()
            }
        }

        // Navigation uses the physical channels' zoom elements instead of their main ones; math
        // and reference elements match the normal view.
        val modelList = channelWaveformModel.getZoomWaveformGraphElement()
        val refList = refWaveformModel.getEnableGraphElements()
        val tmp = mathList + modelList + refList

        return tmp.sortedBy { RuntimeConfig.channelOrderList.indexOf(it.first) }
    }
}
