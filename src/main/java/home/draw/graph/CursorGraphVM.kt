/*
 * Holds cursor settings in mutable flows, which load fills in one step from a CursorModel. It
 * exposes them through ICursorDataProvider getters that read the flows' current values on each
 * access. Selected channel, graph mode and chart definition are not stored here and are read live
 * from RuntimeConfig. Which cursor lines are visible follows the cursor type, and every line takes
 * the selected channel's color.
 */
package home.draw.graph

import androidx.compose.ui.graphics.Color
import base.ColorConstant
import com.brinodex.cursor.CursorLineChoose
import com.brinodex.cursor.CursorLineType
import com.brinodex.cursor.CursorLocalData
import com.brinodex.cursor.CursorModeChoose
import com.brinodex.cursor.CursorTypeChoose
import com.brinodex.cursor.CursorWindowChoose
import home.RuntimeConfig
import home.bottom.cursor.CursorModel
import home.draw.base.ChartDefine
import home.draw.base.GraphMode
import home.draw.waveformscope.datacenter.ICursorDataProvider
import home.draw.widget.ChannelType
import kotlinx.coroutines.flow.MutableStateFlow

class CursorGraphVM : ICursorDataProvider {
    private val selectedChannel: ChannelType
        get() = RuntimeConfig.selectedChannel

    private val graphMode: GraphMode
        get() = RuntimeConfig.graphMode

    override val chartDefine: ChartDefine
        get() = RuntimeConfig.chartDefine

    val cursorDisplay = MutableStateFlow(false)
    val cursorLineChooseFlow = MutableStateFlow(CursorLineType.X1)
    val cursorTypeChoose = MutableStateFlow(CursorTypeChoose.XAxial)
    val cursorLocalData = MutableStateFlow(
        CursorLocalData()
    )
    val cursorPressStateFlow = MutableStateFlow(false)
    /**
     * Until this runs, the getters return the flow defaults: cursor off, line X1, X-axis type, a
     * fresh CursorLocalData and not pressed.
     */
    fun load(cursorModel: CursorModel) {
        cursorDisplay.value = cursorModel.getCursorSwitch()
        cursorLineChooseFlow.value = cursorModel.getCursorSelectedLine()
        cursorTypeChoose.value = cursorModel.getCursorType()
        cursorLocalData.value = cursorModel.getCursorLocalData()
        cursorPressStateFlow.value = cursorModel.getPressState()

    }

    override val cursorSwitch: Boolean
        get() = cursorDisplay.value

    override val cursorLineChoose: CursorLineChoose
        get() = cursorLineChooseFlow.value?.toCursorLineChoose() ?: CursorLineChoose.X1

    /**
     * Normal graph mode draws cursors in the main window, and any other mode uses the extension
     * window.
     */
    override val cursorWindowChoose: CursorWindowChoose
        get() = if (graphMode == GraphMode.Normal) CursorWindowChoose.Main else CursorWindowChoose.Extension

    /**
     * Builds four copies of the selected channel's color, so all cursor lines share one color.
     */
    override val cursorLineColors: List<Color>
        get() {
            val color = ColorConstant.getColorByChannelType(selectedChannel)
            val colors = arrayOf(color, color, color, color)
            return listOf(*colors)
        }

    /**
     * XAxial shows only the X pair and YAxial only the Y pair, while any other type shows both
     * pairs.
     */
    override val cursorX1Display: Boolean
        get() = cursorTypeChoose.value != CursorTypeChoose.YAxial

    override val cursorX2Display: Boolean
        get() = cursorTypeChoose.value != CursorTypeChoose.YAxial

    override val cursorY1Display: Boolean
        get() = cursorTypeChoose.value != CursorTypeChoose.XAxial

    override val cursorY2Display: Boolean
        get() = cursorTypeChoose.value != CursorTypeChoose.XAxial

    override val cursorX1: Int
        get() = cursorLocalData.value?.x1 ?: 200

    override val cursorX2: Int
        get() = cursorLocalData.value?.x2 ?: -200

    override val cursorY1: Int
        get() = cursorLocalData.value?.y1 ?: 50

    override val cursorY2: Int
        get() = cursorLocalData.value?.y2 ?: -50

    override val cursorPressState: Boolean
        get() = cursorPressStateFlow.value

    /**
     * Reads RuntimeConfig directly, the same source as the private selectedChannel used for the
     * colors.
     */
    override val channelType: ChannelType
        get() = RuntimeConfig.selectedChannel

    /**
     * Fixed values: cursor info is never reported as drawn, and the mode is always Manual.
     */
    override val cursorInfoHasDrawn: Boolean
        get() = false

    override val cursorModeChoose: CursorModeChoose
        get() = CursorModeChoose.Manual
}
