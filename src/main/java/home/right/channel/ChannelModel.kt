/*
 * Turns the scope's channel and acquisition settings into tick-label strings for the vertical and
 * horizontal axes. It also forwards channel edits (display, scale index, probe icon) to the scope
 * and the plugin preferences. Vertical labels come from a channel's offset and per-pixel voltage.
 * Time labels come from the acquisition, or from its navigation in zoom mode.
 */
package home.right.channel

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.IScopeAcquisition
import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.ext.offsetVoltage_pV
import com.brinodex.instr.scope.ext.pixVoltageDouble_pV
import com.brinodex.instr.scope.ext.pixelTime_pS
import com.brinodex.instr.scope.ext.scale_pS
import com.brinodex.plugin.mathmanage.MathManagePlugin
import com.brinodex.util.UnitType
import com.brinodex.util.units.AmpereUnits
import com.brinodex.util.units.PrecisionType
import com.brinodex.util.units.SecondUnits
import com.brinodex.util.units.VoltageUnits
import com.brinodex.util.units.valueLToValueStrAndUnitStr
import home.RuntimeConfig
import home.draw.base.GraphMode

class ChannelModel(val scope: ScopeAsImpl, val mathManagePlugin: MathManagePlugin) {
    companion object {
        /**
         * 垂直轴刻度个数
         */
        private const val VERTICAL_SCALE_COUNT = 11

        /**
         * 水平轴刻度个数
         */
        private const val HORIZONTAL_SCALE_COUNT = 11
    }

    /**
     * 获取垂直轴的刻度
     */
    fun getChannelScalePlateList(ch: Int): List<String> {
        // An out-of-range channel yields an empty list instead of throwing.
        if (ch !in scope.channels.channels.indices) return emptyList()
        val channel = scope.channels[ch]
        return channel.buildScalePlateList()
    }

    /**
     * 构建垂直轴的刻度
     */
    private fun IScopeChannel.buildScalePlateList(): List<String> {
        // The centre tick is index 5 (11 / 2), so ticks sit 50 pixels apart from -5 to +5 around
        // the offset, and the result is negated. For example, index 0 gives -(offset - 250 *
        // pixVoltage).
        return List(VERTICAL_SCALE_COUNT) {
            // 相邻刻度之间相隔 50 个像素
            val voltage =
                -(offsetVoltage_pV + (it - VERTICAL_SCALE_COUNT / 2) * 50 * pixVoltageDouble_pV).toLong()
            // Channels whose unit is V are formatted in volts and any other unit in amperes. Each
            // label puts its value and unit on separate lines.
            val info = (if (unit == UnitType.V) VoltageUnits.get() else AmpereUnits.get()).valueLToValueStrAndUnitStr(
                voltage,
                PrecisionType.Minimalism,
                4,
                4
            )
            "${info.value}\n${info.unit}"
        }
    }

    fun getTimeScalePlateList(): List<String> {
        // scaleMode maps to a GraphMode through an extension scoped to RuntimeConfig, and any mode
        // other than Normal takes the zoom path.
        val graphMode = with(RuntimeConfig) { scope.acquisition.scaleMode.toGraphMode() }

        return if (graphMode == GraphMode.Normal)
            scope.acquisition.buildScalePlateList()
        else
            buildZoomScalePlateList(scope.acquisition)
    }

    /**
     * 构建时间的轴的刻度。返回的是分格时间
     */
    private fun IScopeAcquisition.buildScalePlateList(): List<String> {
        // The offset times the per-pixel time gives the centre tick's time. Neighbouring ticks are
        // one scale_pS apart, so index 7 is offTime + 2 * scale_pS.
        val offTime = offset * pixelTime_pS
        return List(HORIZONTAL_SCALE_COUNT) {
            val time = offTime + (it - HORIZONTAL_SCALE_COUNT / 2) * scale_pS
            val info = SecondUnits.get().valueLToValueStrAndUnitStr(
                time,
                PrecisionType.Minimalism,
                4,
                4
            )
            // Unlike the vertical labels, the value and unit are joined without a line break.
            info.value + info.unit
        }
    }

    /**
     * 构建放大的时间的轴的刻度。返回的是分格时间
     */
    private fun buildZoomScalePlateList(acq: IScopeAcquisition): List<String> {
        // Same tick layout as the normal axis, but the offset, pixel time and scale come from the
        // navigation's zoom view.
        val offTime = acq.navigation.offsetPixInZoom() * acq.navigation.pixelTime_pS
        return List(HORIZONTAL_SCALE_COUNT) {
            val time = offTime + (it - HORIZONTAL_SCALE_COUNT / 2) * acq.navigation.scale_pS
            val info = SecondUnits.get().valueLToValueStrAndUnitStr(
                time,
                PrecisionType.Minimalism,
                4,
                4
            )
            info.value + info.unit
        }
    }

    fun setChannelDisplay(ch: Int, display: Boolean) {
        // Indexes the list directly, so an invalid channel throws, unlike
        // getChannelScalePlateList.
        scope.channels.channels[ch].display = display
    }

    /**
     * 下调通道电压时，返回是否有效
     */
    fun downScale(index: Int): Boolean {
        // Down means scaleIndex + 1. The method returns false when the stored index is unchanged
        // after the write.
        val scale = scope.channels[index].scaleIndex
        scope.channels[index].scaleIndex = scale + 1
        return scale != scope.channels[index].scaleIndex
    }

    /**
     * 上调通道电压时，返回是否有效
     */
    fun upScale(index: Int): Boolean {
        // Mirror of downScale, with scaleIndex decreasing by one.
        val scale = scope.channels[index].scaleIndex
        scope.channels[index].scaleIndex = scale - 1
        return scale != scope.channels[index].scaleIndex
    }

    /**
     * 选择探头图标
     */
    fun setProbeImageCurr(ch: Int, index: Int) {
        // Each channel owns two slots: ch * 2 for V channels and ch * 2 + 1 for others. For
        // example, channel 1 with a non-V unit writes slot 3.
        if (scope.channels.channels[ch].unit == UnitType.V) {
            mathManagePlugin.pref.channelProbeImageIndex[ch * 2] = index
        } else {
            mathManagePlugin.pref.channelProbeImageIndex[ch * 2 + 1] = index
        }
    }

}
