/*
 * Declares one save callback for each of the thirteen CursorConfigs fields, so an implementer
 * receives each cursor option on its own as it changes.
 */
package com.brinodex.cursor

interface CursorConfigProvider {
    fun saveSwitch(switch: Boolean)                         //光标开关
    fun saveModeChoose(modeChoose: CursorModeChoose)        //模式选择
    fun saveWindowChoose(windowChoose: CursorWindowChoose)  //窗口选择
    fun saveInfoPosition(infoPosition: CursorInfoPosition)  //信息位置
    fun saveManualSource(sourceChoose: CursorSourceChoose)  //手动轨迹
    fun saveTypeChoose(typeChoose: CursorTypeChoose)        //类型选择
    fun saveLineChoose(lineChoose: CursorLineChoose)        //准线选择
    fun saveTraceX1Source(sourceChoose: CursorSourceChoose) //X1轨迹选择
    fun saveTraceX2Source(sourceChoose: CursorSourceChoose) //X2轨迹选择
    fun saveXUnits(units: CursorUnits)                      //X单位选择
    fun saveYUnits(units: CursorUnits)                      //Y单位选择
    /**
     * Unlike the other setters, the two unit-param setters have no matching CursorConfigsType
     * entry.
     */
    fun saveXUnitParam(unitParam: CursorUnitParam)
    fun saveYUnitParam(unitParam: CursorUnitParam)
}
