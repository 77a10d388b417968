/*
 * Extension helpers turn a channel's scale index, pixel offset and probe factor into labels and
 * voltage quantities for display and measurement. Most voltage values start from the selected
 * VoltagePerGrid entry in microvolts, multiply by 1,000,000 to reach picovolts, multiply by
 * probeValue, then divide by pixels or ADC levels per division. Vertical offsets are held in
 * pixels and turned into divisions through options.verticalPixelPerGrid. Scope-level helpers pick
 * channels by their display flag.
 */
package com.brinodex.instr.scope.ext

import com.brinodex.instr.scope.VoltagePerGrid
import com.brinodex.instr.scope.lite.IScopeChannelLite
import com.brinodex.instr.scope.lite.IScopeLite
import com.brinodex.util.limitMinMax
import com.brinodex.util.makeRange
import com.brinodex.util.convert.UnitConvert
import java.util.Locale

fun IScopeLite.getDisplayChannels(): List<IScopeChannelLite> = channels.channels.filter { it.display }.toList()

/**
 * is display at least one channel
 */
fun IScopeLite.hasChannelDisplay() = channels.channels.any { it.display }

fun IScopeLite.names() = channels.channels.map { it.getName() }

/**
 * ch counts from zero, so channel 0 is labelled "CH1".
 */
fun IScopeChannelLite.getName(): String {
    return "CH${ch + 1}"
}
/**
 * 获取挡位标签List
 */
fun IScopeChannelLite.getScaleLabels(): List<String> {
    return options.voltGearScales.map { vg -> vg.displayLabel(this) }
}

/**
 * Divides the pixel offset by pixels per division, for example 50 px at 25 px per division gives
 * "2.00div"; Locale.ENGLISH keeps the decimal point a dot.
 */
fun IScopeChannelLite.getOffsetLabel(value: Int = offset): String {
    return String.format(Locale.ENGLISH, "%.2fdiv", value.toFloat() / options.verticalPixelPerGrid)
}

fun IScopeChannelLite.getScaleLabel(index: Int = scaleIndex): String {
    val voltagePerGrid = options.voltGearScales[index]
    return voltagePerGrid.displayLabel(this)
}

/**
 * Gives the largest offset in pixels, for example 5 half-screen divisions at 25 px per division
 * gives 125.
 */
fun IScopeChannelLite.getHalfMaxOffset(): Float {
    return voltGearScale.halfMaxOffsetGrid * options.verticalPixelPerGrid
}


/**
 * Microvolts to picovolts, without the probe factor; callers apply probeValue themselves.
 */
private fun IScopeChannelLite.getScale_pV(): Long {
    return voltGearScale.value_uV * 1_000_000
}

val IScopeChannelLite.voltGearScale: VoltagePerGrid
    get() = options.voltGearScales[scaleIndex]

private fun IScopeChannelLite.getOffsetInsideScreen(): Boolean {
    val range = options.halfMaxVerticalScreen.makeRange()
    return range.first <= offset && offset <= range.last
}

/**
 * 将VoltagePerGrid转为Scale
 *
 * @param channel 通道, 提供探头倍率和单位
 */
fun VoltagePerGrid.displayLabel(
    channel: IScopeChannelLite
): String {
    // Scales to picovolts and applies the probe factor, so the same gear reads ten times larger on
    // a 10x probe.
    return UnitConvert.getVoltageLabel_pU(
        value_uV * 1E06 * channel.probeValue
    ) + "${channel.unit.name}"
}

/**
 * handle voltage vertical offset limit
 */
fun IScopeChannelLite.limitOffset(offset: Int): Int {
    // The float limit is truncated to an Int, and the offset is bounded between -t and t, so
    // positive and negative offsets share one limit.
    val t = getHalfMaxOffset().toInt()
    return limitMinMax(offset, -t, t)
}


/**
 * Valid indices run from 0 to the last entry of voltGearScales.
 */
fun IScopeChannelLite.limitScaleIndex(scale: Int) =
    limitMinMax(scale, 0, options.voltGearScales.size - 1)

/**
 * get voltage range , unit is uV
 */
fun IScopeChannelLite.getScale_uV(): Long {
    return voltGearScale.value_uV
}

/**
 * get voltage range including probe, unit pV
 */
fun IScopeChannelLite.getScaleVoltage(scaleIndex: Int): Double {
    // Unlike getScale_uV this uses the given index, not the current one, and includes the probe
    // factor.
    return options.voltGearScales[scaleIndex].value_uV * 1_000_000 * probeValue
}


/**
 * get voltage per pixel
 */
fun IScopeChannelLite.getPixVoltage_pV(): Long {
    // For example 1000 uV per division is 1e9 pV, times a 10x probe is 1e10, over 25 px is 4e8 pV
    // per pixel; the fraction is truncated.
    return (getScale_pV() * probeValue / options.verticalPixelPerGrid).toLong()
}

val IScopeChannelLite.pixVoltageDouble_pV: Double
    get() = getScale_pV() * probeValue / options.verticalPixelPerGrid

/**
 * get voltage per ADC level
 */
fun IScopeChannelLite.getAdcVoltage_pV(): Double {
    return getScale_pV() * probeValue / options.verticalAdcPerDiv
}

/**
 * Multiplying before dividing keeps precision; the sign follows the pixel offset.
 */
val IScopeChannelLite.offsetVoltage_pV: Double
    get() = (offset * getScale_pV() * probeValue) / options.verticalPixelPerGrid

/**
 * Current scale per division in picovolts with the probe factor, not divided by pixels or ADC
 * levels.
 */
fun IScopeChannelLite.getDvmScale_pV(): Double {
    return getScale_pV() * probeValue
}
