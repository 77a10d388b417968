package home.bottom.cursor

import base.ModelBase
import com.brinodex.cursor.CursorLineType
import com.brinodex.cursor.CursorLocalData
import com.brinodex.cursor.CursorManualControl
import com.brinodex.cursor.CursorTypeChoose
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.plugin.cursor.CursorPlugin
import com.brinodex.util.funcitonal.Consumer
import com.brinodex.util.makeRange

/**
 * The manual cursors, kept by the cursor plug-in: the X pair (horizontal cursor switch) and the Y
 * pair (vertical cursor switch), their pixel positions and the line being dragged. The cursors are
 * on while either pair is; the plug-in's type says which pairs are drawn.
 */
class CursorModel(val scope: ScopeAsImpl, val cursorPlugin: CursorPlugin) : ModelBase<CursorChangeType>() {

    private var pressState = false

    /** Keeps the lines on the chart (x and y pixels from its centre) and applies the lock. */
    private val manualControl = CursorManualControl(
        scope.options.halfScreenInnerWavePix.makeRange(), scope.options.halfMaxVerticalScreen.makeRange()
    ).apply {
        setActiveState(true)
        setLocalDataChangeCallback { cursorPlugin.saveLocalData(it) }
    }

    init {
        // the plug-in reports a reload of its saved settings (or a factory reset)
        cursorPlugin.pluginResultHandler = Consumer { notify(CursorChangeType.ReloadData) }
    }

    fun getCursorSwitch(): Boolean = cursorPlugin.switch

    fun isXSwitch(): Boolean = cursorPlugin.switch && cursorPlugin.xSwitch

    fun isYSwitch(): Boolean = cursorPlugin.switch && cursorPlugin.ySwitch

    fun setXSwitch(on: Boolean) {
        cursorPlugin.xSwitch = on
        applySwitches()
    }

    fun setYSwitch(on: Boolean) {
        cursorPlugin.ySwitch = on
        applySwitches()
    }

    /** Both pairs give XAndY, one pair its axis; with neither on the type is kept and the cursors are off. */
    private fun applySwitches() {
        val x = cursorPlugin.xSwitch
        val y = cursorPlugin.ySwitch
        when {
            x && y -> cursorPlugin.saveTypeChoose(CursorTypeChoose.XAndY)
            x -> cursorPlugin.saveTypeChoose(CursorTypeChoose.XAxial)
            y -> cursorPlugin.saveTypeChoose(CursorTypeChoose.YAxial)
        }
        cursorPlugin.switch = x || y
        notify(CursorChangeType.Type)
        notify(CursorChangeType.Switch)
    }

    fun getCursorType(): CursorTypeChoose = cursorPlugin.cursorTypeChoose

    fun getCursorLocalData(): CursorLocalData = cursorPlugin.getCursorLocalData()

    /** Sets one line, kept on the chart; with a locked pair chosen, its partner keeps the distance. */
    fun setLineValue(value: Int, line: CursorLineType) {
        manualControl.setCursorConfigs(cursorPlugin.cursorConfigs)
        manualControl.setCursorLocalData(getCursorLocalData())
        manualControl.setLineValue(value, line)
        notify(CursorChangeType.LocalData)
    }

    fun getCursorSelectedLine(): CursorLineType = cursorPlugin.cursorLineChoose.toCursorIndex()

    fun setCursorSelectedLine(line: CursorLineType) {
        cursorPlugin.saveLineChoose(line.toCursorLineChoose())
        notify(CursorChangeType.SelectedLine)
    }

    fun getPressState(): Boolean = pressState

    fun setPressState(press: Boolean) {
        pressState = press
        notify(CursorChangeType.PressState)
    }
}
