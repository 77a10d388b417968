/*
 * Keeps every cursor setting in one CursorPreference and exposes it through read-only getters,
 * per-field save methods and a combined CursorConfigs snapshot. Each save method writes its field
 * into pref and then calls applyPref. prefToPlainText turns pref into JSON, and prefFromPlainText
 * rebuilds pref from JSON and then notifies listeners. Trace and manual sources are stored as
 * CursorSourceEnum and converted to and from CursorSourceChoose by the two private extension
 * functions at the end.
 */
package com.brinodex.plugin.cursor

import com.brinodex.cursor.CursorConfigs
import com.brinodex.cursor.CursorInfoPosition
import com.brinodex.cursor.CursorLineChoose
import com.brinodex.cursor.CursorLocalData
import com.brinodex.cursor.CursorModeChoose
import com.brinodex.cursor.CursorSourceChoose
import com.brinodex.cursor.CursorTypeChoose
import com.brinodex.cursor.CursorUnitParam
import com.brinodex.cursor.CursorUnits
import com.brinodex.cursor.CursorWindowChoose
import com.brinodex.plugin.AbstractPlugin
import com.brinodex.plugin.HeldEventHandler
import com.brinodex.plugin.PluginContext
import com.brinodex.util.funcitonal.Consumer

class CursorPlugin : AbstractPlugin<Boolean>() {
    companion object {
        const val JSON_FILE_NAME: String = "CursorPlugin"
    }


    /**
     * The only state this class holds. It is replaced whole by prefFromPlainText and onFactorySet,
     * so read settings through the getters each time rather than keeping a reference to the old
     * object.
     */
    private var pref: CursorPreference = CursorPreference()

    /**
     * Receives true after pref is loaded from text and after a factory reset.
     */
    override var pluginResultHandler: Consumer<Boolean>? by HeldEventHandler()

    override val pluginId = "CursorPlugin"


    /**
     * The setter does nothing when the value is unchanged. For example, setting true while
     * pref.switch is already true runs neither applyPref nor onSwitchChange.
     */
    override var switch: Boolean
        get() = pref.switch
        set(value) {
            if (value != pref.switch) {
                this.pref.switch = value
                applyPref()
                this.onSwitchChange(value)
            }
        }

    val cursorModeChoose: CursorModeChoose get() = pref.modeChoose
    val cursorWindowChoose: CursorWindowChoose get() = pref.windowChoose
    val cursorInfoPosition: CursorInfoPosition get() = pref.infoPosition
    /**
     * Converted on every read, so Math and FFT give a new instance each time.
     */
    val cursorManualSource: CursorSourceChoose get() = pref.manualSource.toCursorSourceChoose()

    val cursorTypeChoose: CursorTypeChoose get() = pref.typeChoose
    val cursorLineChoose: CursorLineChoose get() = pref.lineChoose
    val traceX1Source: CursorSourceChoose get() = pref.traceX1Source.toCursorSourceChoose()
    val traceX2Source: CursorSourceChoose get() = pref.traceX2Source.toCursorSourceChoose()
    val xUnits: CursorUnits get() = pref.xUnits
    val yUnits: CursorUnits get() = pref.yUnits
    val xUnitParam: CursorUnitParam get() = pref.xUnitParam
    val yUnitParam: CursorUnitParam get() = pref.yUnitParam

    /**
     * Builds a new CursorConfigs from the current pref on each access. This getter only reads, so
     * write changes back through saveConfigs.
     */
    val cursorConfigs: CursorConfigs
        get() {
            return CursorConfigs(
                switch = switch,
                mode = cursorModeChoose,
                window = cursorWindowChoose,
                infoPosition = cursorInfoPosition,
                manualSource = cursorManualSource,

                type = cursorTypeChoose,
                line = cursorLineChoose,

                traceX1Source = traceX1Source,
                traceX2Source = traceX2Source,

                xUnits = xUnits,
                yUnits = yUnits,
                xUnitParam = xUnitParam,
                yUnitParam = yUnitParam
            )
        }

    /**
     * Null text leaves pref as it is and sends no notification. Otherwise onSwitchChange reports
     * the loaded state even if it did not change. applyPref is not called on this path.
     */
    override fun prefFromPlainText(txt: String?) {
        txt?.run {
            pref = CursorPreference.fromJSON(this)
            onSwitchChange(pref.switch)
            pluginResultHandler?.accept(true)
        }
    }

    override fun prefToPlainText(): String? {
        return pref.toJson()
    }

    override fun onInit(pluginContext: PluginContext) {
        super.onInit(pluginContext)
    }

    /**
     * These setters write pref only and do not call applyPref, unlike the save methods below.
     */
    var xSwitch: Boolean
        get() = pref.xSwitch
        set(value) {
            pref.xSwitch = value
        }
    var ySwitch: Boolean
        get() = pref.ySwitch
        set(value) {
            pref.ySwitch = value
        }


    /**
     * Every save method follows the same order: assign one field, then call applyPref.
     */
    fun saveModeChoose(modeChoose: CursorModeChoose) {
        pref.modeChoose = modeChoose
        applyPref()
    }

    fun saveWindowChoose(windowChoose: CursorWindowChoose) {
        pref.windowChoose = windowChoose
        applyPref()
    }

    fun saveInfoPosition(infoPosition: CursorInfoPosition) {
        pref.infoPosition = infoPosition
        applyPref()
    }

    /**
     * Only the enum constant is kept, so a Math or FFT instance is reduced to its kind.
     */
    fun saveManualSource(sourceChoose: CursorSourceChoose) {
        pref.manualSource = sourceChoose.toCursorSourceEnum()
        applyPref()
    }

    fun saveTypeChoose(typeChoose: CursorTypeChoose) {
        pref.typeChoose = typeChoose
        applyPref()
    }

    fun getTypeChoose() = pref.typeChoose

    fun saveLineChoose(lineChoose: CursorLineChoose) {
        pref.lineChoose = lineChoose
        applyPref()
    }

    fun saveTraceX1Source(sourceChoose: CursorSourceChoose) {
        pref.traceX1Source = sourceChoose.toCursorSourceEnum()
        applyPref()
    }

    fun saveTraceX2Source(sourceChoose: CursorSourceChoose) {
        pref.traceX2Source = sourceChoose.toCursorSourceEnum()
        applyPref()
    }

    fun saveXUnits(units: CursorUnits) {
        pref.xUnits = units
        applyPref()
    }

    fun saveYUnits(units: CursorUnits) {
        pref.yUnits = units
        applyPref()
    }

    fun saveXUnitParam(unitParam: CursorUnitParam) {
        pref.xUnitParam = unitParam
        applyPref()
    }

    fun saveYUnitParam(unitParam: CursorUnitParam) {
        pref.yUnitParam = unitParam
        applyPref()
    }

    /**
     * The fields are assigned directly, but switch goes through its setter. With switch unchanged,
     * applyPref runs once. If switch flips, onSwitchChange fires and applyPref runs twice.
     */
    fun saveConfigs(configs: CursorConfigs) {
        pref.apply {
            modeChoose = configs.mode
            windowChoose = configs.window
            infoPosition = configs.infoPosition
            manualSource = configs.manualSource.toCursorSourceEnum()

            typeChoose = configs.type
            lineChoose = configs.line

            traceX1Source = configs.traceX1Source.toCursorSourceEnum()
            traceX2Source = configs.traceX2Source.toCursorSourceEnum()

            xUnits = configs.xUnits
            yUnits = configs.yUnits
            xUnitParam = configs.xUnitParam
            yUnitParam = configs.yUnitParam
        }

        switch = configs.switch
        applyPref()
    }

    fun getCursorLocalData(): CursorLocalData {
        return CursorLocalData(pref.x1, pref.x2, pref.y1, pref.y2)
    }

    /**
     * All four positions are written before the single applyPref call.
     */
    fun saveLocalData(localData: CursorLocalData) {
        pref.run {
            x1 = localData.x1
            x2 = localData.x2
            y1 = localData.y1
            y2 = localData.y2
        }
        applyPref()
    }

    /**
     * Resets pref to defaults and notifies the handler. Unlike prefFromPlainText, it does not call
     * onSwitchChange.
     */
    override fun onFactorySet() {
        super.onFactorySet()
        pref = CursorPreference()
        pluginResultHandler?.accept(true)
    }

    /**
     * Select maps to Selected. Math and FFT are rebuilt as new instances.
     */
    private fun CursorSourceEnum.toCursorSourceChoose(): CursorSourceChoose {
        return when (this) {
            CursorSourceEnum.Select -> CursorSourceChoose.Selected
            CursorSourceEnum.CH1 -> CursorSourceChoose.CH1
            CursorSourceEnum.CH2 -> CursorSourceChoose.CH2
            CursorSourceEnum.CH3 -> CursorSourceChoose.CH3
            CursorSourceEnum.CH4 -> CursorSourceChoose.CH4
            CursorSourceEnum.Math -> CursorSourceChoose.Math()

            CursorSourceEnum.FFT -> CursorSourceChoose.FFT()
        }
    }

    /**
     * The reverse mapping. Math and FFT are matched by type, and the other values by equality.
     */
    private fun CursorSourceChoose.toCursorSourceEnum(): CursorSourceEnum {
        return when (this) {
            CursorSourceChoose.Selected -> CursorSourceEnum.Select
            CursorSourceChoose.CH1 -> CursorSourceEnum.CH1
            CursorSourceChoose.CH2 -> CursorSourceEnum.CH2
            CursorSourceChoose.CH3 -> CursorSourceEnum.CH3
            CursorSourceChoose.CH4 -> CursorSourceEnum.CH4
            is CursorSourceChoose.Math -> CursorSourceEnum.Math
            is CursorSourceChoose.FFT -> CursorSourceEnum.FFT
        }
    }


}
