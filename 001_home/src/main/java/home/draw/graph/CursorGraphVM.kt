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
    /**
     * Read from RuntimeConfig on every access, so line colors, channel and window follow changes
     * without calling load.
     */
    private val selectedChannel: ChannelType
        get() = RuntimeConfig.selectedChannel

    private val graphMode: GraphMode
        get() = RuntimeConfig.graphMode

    override fun getChartDefine(): ChartDefine {
        return RuntimeConfig.chartDefine
    }

    val cursorDisplay = MutableStateFlow(false)
    val cursorLineChooseFlow = MutableStateFlow(CursorLineType.X1)
    val cursorTypeChoose = MutableStateFlow(CursorTypeChoose.XAxial)
    val cursorLocalData = MutableStateFlow(
        CursorLocalData()
    )
    val cursorPressStateFlow = MutableStateFlow(false)
    /**
     * Overwrites all five flows from the model at once, replacing any values assigned directly.
     */
    fun load(cursorModel: CursorModel) {
        cursorDisplay.value = cursorModel.getCursorSwitch()
        cursorLineChooseFlow.value = cursorModel.getCursorSelectedLine()
        cursorTypeChoose.value = cursorModel.getCursorType()
        cursorLocalData.value = cursorModel.getCursorLocalData()
        cursorPressStateFlow.value = cursorModel.getPressState()

    }

    override fun getCursorSwitch(): Boolean {
        return cursorDisplay.value
    }

    override fun getCursorLineChoose(): CursorLineChoose {
        // Falls back to X1 when the conversion yields null.
        return cursorLineChooseFlow.value?.toCursorLineChoose() ?: CursorLineChoose.X1
    }

    override fun getCursorWindowChoose(): CursorWindowChoose {
        // Every mode other than Normal draws cursors in the Extension window.
        return if (graphMode == GraphMode.Normal) CursorWindowChoose.Main else CursorWindowChoose.Extension
    }

    override fun getCursorLineColors(): List<Color> {
        val color = ColorConstant.getColorByChannelType(selectedChannel)
        // All four cursor lines use the selected channel's color.
        val colors = arrayOf(color, color, color, color)
        return listOf(*colors)
    }

    /**
     * X lines are shown for every type except YAxial and Y lines for every type except XAxial, so
     * any other type shows all four.
     */
    override fun getCursorX1Display(): Boolean {
        return cursorTypeChoose.value != CursorTypeChoose.YAxial
    }

    override fun getCursorX2Display(): Boolean {
        return cursorTypeChoose.value != CursorTypeChoose.YAxial
    }

    override fun getCursorY1Display(): Boolean {
        return cursorTypeChoose.value != CursorTypeChoose.XAxial
    }

    override fun getCursorY2Display(): Boolean {
        return cursorTypeChoose.value != CursorTypeChoose.XAxial
    }

    /**
     * The fallbacks sit symmetrically about zero: x at 200 and -200, y at 50 and -50.
     */
    override fun getCursorX1(): Int {
        return cursorLocalData.value?.x1 ?: 200
    }

    override fun getCursorX2(): Int {
        return cursorLocalData.value?.x2 ?: -200
    }

    override fun getCursorY1(): Int {
        return cursorLocalData.value?.y1 ?: 50
    }

    override fun getCursorY2(): Int {
        return cursorLocalData.value?.y2 ?: -50
    }

    override fun getCursorPressState(): Boolean {
        return cursorPressStateFlow.value
    }

    override fun getChannelType(): ChannelType {
        return RuntimeConfig.selectedChannel
    }

    /**
     * Always false and Manual, whatever state was loaded.
     */
    override fun getCursorInfoHasDrawn(): Boolean {
        return false
    }

    override fun getCursorModeChoose(): CursorModeChoose {
        return CursorModeChoose.Manual
    }
}
