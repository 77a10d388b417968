/*
 * Coordinates a manual and a trace cursor control: it keeps the configs and the latest line data,
 * and it forwards line moves to whichever control setCursorMode made active. Each setting is saved
 * through configProvider and then passed to the active control. Line data comes back from either
 * control through the callbacks registered in initControls, lands in mLocalData and then goes to
 * dataProvider. Subclasses supply the controls and providers, and must call initControls and
 * setCursorMode before line moves or other setters, because those reach cursorControl.
 */
package com.brinodex.cursor

import kotlin.math.abs

/**
 * 光标，倾向值计算，与业务逻辑解耦
 * 数据(configs、LocalData)更改，Ui回调，设置更改回调(持久化，硬件)，在子类实现
 *
 * 各自包含实现
 */
abstract class CursorCore : CursorTraceImplementor {
    /**
     * Holds either manualControl or traceControl, and no other object.
     */
    protected lateinit var cursorControl: CursorControlBase

    protected abstract val manualControl: CursorManualControl
    protected abstract val traceControl: CursorTraceControl
    protected var mLocalData = CursorLocalData()
    protected var mConfigs = CursorConfigs()

    protected abstract val configProvider: CursorConfigProvider
    protected abstract val dataProvider: CursorLocalDataProvider

    /**
     * Exposes the mutable instance itself, so field changes made through it skip saving and
     * configsChange.
     */
    val configs get() = mConfigs

    /**
     * Both callbacks do the same thing, so data from whichever control reports is stored and
     * passed to localDataChange. The callbacks are set once, not on each mode switch.
     */
    protected fun initControls(){
        manualControl.setLocalDataChangeCallback {
            mLocalData = it
            localDataChange()
        }
        traceControl.setLocalDataChangeCallback {
            mLocalData = it
            localDataChange()
        }
    }

    /**
     * Returns early when the value is unchanged, so a repeated call neither saves nor signals. The
     * setters through setTraceX2Source follow the same pattern.
     */
    open fun setSwitch(switch: Boolean) {
        if (switch == mConfigs.switch) return
        mConfigs.switch = switch
        configProvider.saveSwitch(switch)
        configsChange(CursorConfigsType.Switch)
    }

    open fun setCursorMode(mode: CursorModeChoose) {
        // The first call always picks a control, also when the mode equals the default one.
        if (mode == mConfigs.mode && ::cursorControl.isInitialized) return
        mConfigs.mode = mode
        // cursorControl is assigned only here. Until then, calls that use it, including
        // configsChange, throw.
        if(::cursorControl.isInitialized){
            // Deactivating the old control makes its lineValueChange ignore input after the
            // switch.
            cursorControl.setActiveState(false)
        }
        cursorControl = if(mConfigs.mode == CursorModeChoose.Manual) manualControl else traceControl
        cursorControl.setActiveState(true)
        configProvider.saveModeChoose(mode)
        // This call makes the newly active control receive the current configs.
        configsChange(CursorConfigsType.Mode)
    }

    open fun setCursorWindow(window: CursorWindowChoose) {
        if (window == mConfigs.window) return
        mConfigs.window = window
        configProvider.saveWindowChoose(window)
        configsChange(CursorConfigsType.Window)
    }

    open fun setCursorInfoPosition(infoPosition: CursorInfoPosition) {
        if (infoPosition == mConfigs.infoPosition) return
        mConfigs.infoPosition = infoPosition
        configProvider.saveInfoPosition(infoPosition)
        configsChange(CursorConfigsType.InfoPosition)
    }

    open fun setCursorManualSource(source: CursorSourceChoose) {
        if (source == mConfigs.manualSource) return
        mConfigs.manualSource = source
        configProvider.saveManualSource(source)
        configsChange(CursorConfigsType.ManualSource)
    }

    open fun setCursorType(type: CursorTypeChoose) {
        if (type == mConfigs.type) return
        mConfigs.type = type
        configProvider.saveTypeChoose(type)
        configsChange(CursorConfigsType.Type)
    }

    open fun setCursorLine(line: CursorLineChoose) {
        if (line == mConfigs.line) return
        mConfigs.line = line
        configProvider.saveLineChoose(line)
        configsChange(CursorConfigsType.Line)
    }

    open fun setTraceX1Source(source: CursorSourceChoose) {
        if (source == mConfigs.traceX1Source) return
        mConfigs.traceX1Source = source
        configProvider.saveTraceX1Source(source)
        configsChange(CursorConfigsType.TraceX1Source)
    }

    open fun setTraceX2Source(source: CursorSourceChoose) {
        if (source == mConfigs.traceX2Source) return
        mConfigs.traceX2Source = source
        configProvider.saveTraceX2Source(source)
        configsChange(CursorConfigsType.TraceX2Source)
    }

    /**
     * Unlike the setters above, there is no equality check, and the value is saved before it is
     * assigned, so every call saves and signals XUnits.
     */
    open fun setXUnits(units: CursorUnits) {
        configProvider.saveXUnits(units)
        mConfigs.xUnits = units
        configsChange(CursorConfigsType.XUnits)
    }

    open fun setYUnits(units: CursorUnits) {
        configProvider.saveYUnits(units)
        mConfigs.yUnits = units
        configsChange(CursorConfigsType.YUnits)
    }

    /**
     * In Manual mode only manualSource changes. Otherwise both trace sources take the same value,
     * and each one saves and signals on its own, so up to two configsChange calls occur.
     */
    fun setSource(source: CursorSourceChoose) = if (mConfigs.mode == CursorModeChoose.Manual) {
        setCursorManualSource(source)
    } else {
        setTraceX1Source(source)
        setTraceX2Source(source)
    }

    fun lineValueChange(diff: Int, lineType: CursorLineType) {
        cursorControl.lineValueChange(diff,lineType)
    }

    fun setLineValue(value: Int, lineType: CursorLineType, careLock: Boolean = true) {
        cursorControl.setLineValue(value,lineType, careLock)
    }

    /**
     * For x1 = 100 and x2 = -20, start = min(-100, 20) = -100 and diffLength = 120.
     */
    fun setPresentAsXUnitParam() {
        val unitParam =
            CursorUnitParam(
                start = minOf(-mLocalData.x1, -mLocalData.x2),
                diffLength = abs(mLocalData.x1 - mLocalData.x2),
            )
        configProvider.saveXUnitParam(unitParam)
        mConfigs.xUnitParam = unitParam
        // This is signalled as XUnits, the same type that setXUnits uses.
        configsChange(CursorConfigsType.XUnits)
    }

    /**
     * The Y parameter uses the same start and diffLength fields and is signalled as YUnits.
     */
    fun setPresentAsYUnitParam() {
        val unitParam =
            CursorUnitParam(
                start = minOf(-mLocalData.y1, -mLocalData.y2),
                diffLength = abs(mLocalData.y1 - mLocalData.y2),
            )
        configProvider.saveYUnitParam(unitParam)
        mConfigs.yUnitParam = unitParam
        configsChange(CursorConfigsType.YUnits)
    }

    /**
     * In Manual mode all four values are stored. Otherwise only x1 and x2 come from mLocalData,
     * and y1 and y2 are kept from the stored data. For example, mLocalData (10, 20, 30, 40) over
     * stored (1, 2, 3, 4) gives (10, 20, 3, 4).
     */
    protected open fun localDataChange(){
        if(mConfigs.mode == CursorModeChoose.Manual){
            dataProvider.cursorLocalData = mLocalData
        }else {
            dataProvider.cursorLocalData = dataProvider.cursorLocalData.let { data ->
                CursorLocalData(mLocalData.x1,mLocalData.x2,data.y1,data.y2,)
            }
        }
    }

    /**
     * Hands the same mConfigs instance, not a copy, to the active control, so later in-place
     * changes to mConfigs are visible to that control.
     */
    protected open fun configsChange(type:CursorConfigsType){
        cursorControl.setCursorConfigs(mConfigs)
    }

}
