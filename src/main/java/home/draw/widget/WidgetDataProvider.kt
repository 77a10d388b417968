/*
 * Serves the widget drawing code through IWidgetDataProvider by reading state from one
 * GraphViewModel. Each getter reads the view model's state holders at call time and caches
 * nothing, so every answer reflects the latest values. Channel queries branch on the channel kind.
 * Scope channels index the scope list by ordinal, and reference channels index the reference list
 * by their distance from Ref1. Any other type falls through to the math view model.
 */
package home.draw.widget

import androidx.compose.ui.text.TextMeasurer
import home.RuntimeConfig
import home.draw.base.ChartDefine
import home.draw.graph.ChannelGraphVM
import home.draw.graph.GraphViewModel
import home.draw.graph.HorizontalGraphVM
import home.draw.graph.MathGraphVM
import home.draw.graph.ReferenceGraphVM
import home.draw.graph.TriggerGraphVM
import home.draw.waveformscope.datacenter.IWidgetDataProvider
import home.right.trigger.TriggerLevelMode
import utils.isRefChannel
import utils.isScopeChannel

class WidgetDataProvider(
    private val viewModel: GraphViewModel
) : IWidgetDataProvider {

    /**
     * These getters go back to viewModel on every access, so the provider sees a list or view
     * model that the view model has replaced.
     */
    private val scopeChannelGraphVMs: List<ChannelGraphVM> get() = viewModel.scopeChannelGraphVMs
    private val refChannelGraphVMs: List<ReferenceGraphVM> get() = viewModel.refChannelGraphVMs
    private val horizontalGraphVM: HorizontalGraphVM get() = viewModel.horizontalGraphVM
    private val triggerGraphVM: TriggerGraphVM get() = viewModel.triggerGraphVM
    private val mathGraphVM: MathGraphVM get() = viewModel.mathGraphVM


    /**
     * 获取画图参数对象
     */
    override val chartDefine: ChartDefine
        get() = ChartDefine()

    /**
     * 获取通道的叠加顺序
     */
    override fun getChannelOrderList(): List<ChannelType> {
        // Comes from the global RuntimeConfig, not from the view model, so it can change without
        // any GraphViewModel update.
        return RuntimeConfig.channelOrderList
    }

    /**
     * 获取通道的垂直偏移offest值
     * @param type 通道模式
     */
    override fun getChannelOffset(type: ChannelType): Int {
        // A scope channel's ordinal is used directly as the list index. For example, CH3 has
        // ordinal 2 and reads scopeChannelGraphVMs[2]. This only works if that list holds CH1 to
        // CH4 in order.
        return if (type.isScopeChannel()) {
            scopeChannelGraphVMs[type.ordinal].offset.value
        } else if (type.isRefChannel()) {
            // Subtracting Ref1's ordinal gives a zero-based reference index. For example, Ref3 is
            // 7 − 5 = 2.
            refChannelGraphVMs[type.ordinal - ChannelType.Ref1.ordinal].verOffset.value
        } else {
            // Any type that matches neither check, such as Math, reads the math view model.
            mathGraphVM.offset.value
        }
    }

    /**
     * 通道是否使能
     * @param type 通道模式
     */
    override fun isChannelEnable(type: ChannelType): Boolean {
        // Uses the same three-way dispatch and indexing as getChannelOffset.
        return if (type.isScopeChannel()) {
            scopeChannelGraphVMs[type.ordinal].display.value
        } else if (type.isRefChannel()) {
            refChannelGraphVMs[type.ordinal - ChannelType.Ref1.ordinal].display.value
        } else {
            mathGraphVM.display.value
        }
    }

    /**
     * 通道是否选中
     * @param type 通道模式
     */
    override fun isChannelSelected(type: ChannelType): Boolean {
        // Uses the same dispatch as getChannelOffset, so reference channels again index from Ref1.
        return if (type.isScopeChannel()) {
            scopeChannelGraphVMs[type.ordinal].selected.value
        } else if (type.isRefChannel()) {
            refChannelGraphVMs[type.ordinal - ChannelType.Ref1.ordinal].selected.value
        } else {
            mathGraphVM.selected.value
        }
    }

    /**
     * 获取水平偏移的点数
     */
    override fun getHorizontalOffset(): Long {
        return horizontalGraphVM.offset.value
    }

    /**
     * 获取缩放的水平偏移点数
     */
    override fun getZoomHorizontalOffset(): Long {
        return horizontalGraphVM.zoomOffset.value
    }

    /**
     * 水平显示是否启用
     */
    override fun isHorizontalDisplay(): Boolean {
        return horizontalGraphVM.display.value
    }

    /**
     * 获取水平导航位置的中心点
     */
    override fun getNavigationIndicatorCenter(): Int {
        // The stored center is converted with toInt() to match the Int return type.
        return horizontalGraphVM.navigationIndicatorCenter.value.toInt()
    }

    /**
     * 获取水平导航指示的长度
     */
    override fun getNavigationIndicatorLength(): Int {
        return horizontalGraphVM.navigationIndicatorLength.value
    }

    /**
     * 触发的源通道
     */
    override fun getTriggerSelectSource(): Int {
        return triggerGraphVM.source.value
    }

    /**
     * 是否显示触发标记
     */
    override fun isTriggerMarkDisplay(): Boolean {
        return triggerGraphVM.display.value
    }

    /**
     * 获取触发位置节点模式
     */
    override fun getTriggerLevelMode(): TriggerLevelMode {
        return triggerGraphVM.mode.value
    }

    /**
     * 获取触发位置偏移量
     */
    override fun getTriggerMarkOffset(): Int {
        return triggerGraphVM.offset.value
    }

    /**
     * 获取触发电平
     */
    override fun getTriggerLevelText(): String {
        return triggerGraphVM.triggerLevelText.value
    }

    /**
     * 是否显示触发线
     */
    override fun isTriggerLineDisplay(): Boolean {
        return triggerGraphVM.triggerLineDisplay.value
    }

    /**
     * 获取触发线的位置点偏移
     */
    override fun getTriggerLineOffset(): Int {
        // Reads triggerLinePoint, which is separate from the trigger mark offset returned by
        // getTriggerMarkOffset.
        return triggerGraphVM.triggerLinePoint.value
    }

    /**
     * 数学画图功能是否开启
     */
    override fun isMathDisplay(): Boolean {
        // Reads the same state that isChannelEnable(Math) returns.
        return mathGraphVM.display.value
    }

    /**
     * 获取数学画图偏移
     */
    override fun getMathOffset(): Int {
        // Reads the same state that getChannelOffset(Math) returns.
        return mathGraphVM.offset.value
    }

    /**
     * 获取文本测量器
     */
    override fun getTextMeasurer(): TextMeasurer {
        // The measurer belongs to the view model and is shared by every caller rather than being
        // created per call.
        return viewModel.textMeasurer
    }
}
