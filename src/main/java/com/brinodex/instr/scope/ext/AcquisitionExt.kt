/*
 * Derives display and timing values for an acquisition from its index fields and option tables:
 * depth and timebase labels, picosecond scale, time per pixel, and zip and interpolation rates.
 * Index fields pick entries from option lists, so each index must be in range of its list.
 * Interpolation rates are the reciprocal of zip rates.
 */
package com.brinodex.instr.scope.ext

import com.brinodex.instr.scope.DeepLen
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.TimePerGrid
import com.brinodex.instr.scope.lite.INavigationParamLite
import com.brinodex.instr.scope.lite.IScopeAcquisitionLite
import com.brinodex.instr.scope.lite.IScopeLite
import com.brinodex.util.M
import com.brinodex.util.convert.UnitConversionUtil

val IScopeLite.deepLenValueStr: String
    get() = options.deepLens[acquisition.deepLenIndex].str

val IScopeAcquisitionLite.scale_pS: Long
    get() = option.timebaseScales[scaleIndex].value_pS

/**
 * Reads deepLenIndexSave, while deepLenLabel reads deepLenIndex, so the two can differ.
 */
val IScopeAcquisitionLite.deepStoreLen: Int
    get() = DeepLen.values()[deepLenIndexSave].value

/**
 * Builds the whole label list on each call, then indexes it.
 */
fun IScopeAcquisitionLite.getScaleLabel(index: Int = scaleIndex): String {
    return scaleLabels[index]
}

val TimePerGrid.displayLabel: String
    get() {
        return UnitConversionUtil.getSimplifiedTimebaseLabel_mS_VDS(value_mS)
    }

val IScopeAcquisitionLite.scaleLabels:List<String> get() = option.timebaseScales.map { it.displayLabel }

/**
 * Period of one ADC sample in picoseconds, as a Double.
 */
val IScopeAcquisitionLite.adcPeriod_Ps get() = 1e12 /sampleRate.M

val IScopeAcquisitionLite.deepLenLabel: DeepLen
    get() {
        return DeepLen.values()[deepLenIndex]
    }

//水平方向每个 pixel 对应的时间，单位 ps
val IScopeAcquisitionLite.pixelTime_pS: Long
    get() = scale_pS / option.horizontalPixelPerGrid

/**
 * Same as pixelTime_pS but uses the navigation scale; integer division truncates.
 */
val IScopeAcquisitionLite.zoomPixelTime_pS: Long
    get() {
        return navigation.scale_pS / option.horizontalPixelPerGrid
    }

/**
 * Example: zipRate 0.25 gives 4; zipRate 0 gives Infinity.
 */
val IScopeAcquisitionLite.interpolationRate: Double
    get() = 1 / zipRate

val IScopeAcquisitionLite.navigationMainWindowParam: Pair<Long, Double>
    get() {
        // Example: offset -500 and zoomRate 0.5 give middle 1000, truncated toward zero.
        val middle = (-navigation.offset / navigation.zoomRate).toLong()
        val widthRate = navigation.zoomRate
        return Pair(middle, widthRate)
    }

val IScopeAcquisitionLite.isStopOrNavigationMode get() = stopStatus || scaleMode == ScaleMode.Navigation

/**
 * Example: 1e9 Sa/s and 20000 ps per pixel give 1e9 × 2e4 / 1e12 = 20.
 */
fun calculateZipRate(_pixelTime_ps:Double, sampleRate:Double):Double{
    //_pixelTime_ps: 水平 1 pixel 对应的时间，单位 ps
    val valueDriverBySampleRate = sampleRate * _pixelTime_ps
    return valueDriverBySampleRate / 1e12  //ps -> s，得到每个 pixel 的采样点数
}

val IScopeAcquisitionLite.interpolationRateLimit: Double
    get() = 1 / zipRateLimit

val INavigationParamLite.interpolationRateLimit: Double
    get() = 1 / zipRateLimit

val INavigationParamLite.interpolationRate: Double
    get() = 1 / zipRate
