package com.brinodex.measure.algo.vertical

import com.brinodex.measure.getName
import com.brinodex.util.recycle.RecycleAdData
import com.brinodex.util.recycle.forEachIndexed

/**
 * One channel's screen data as handed to the measurement: [dataToScreen] still holds the channel
 * offset ([offsetOfAdcData], ADC units); [dataToOffset] has it removed. [step] is samples per pixel.
 */
class ChannelMeasureInfo(
    val channel: Int,
    val dataToScreen: ShortArray,
    val average: Float,
    val offsetOfAdcData: Int,
    val screenPix: Int,
    val step: Float
) {
    val dataToOffset: IntArray = IntArray(dataToScreen.size) { dataToScreen[it] - offsetOfAdcData }

    val name: String get() = channel.getName()

    override fun toString() =
        "ChannelMeasureInfo(channel=$channel, size=${dataToScreen.size}, average=$average, " +
                "offsetOfAdcData=$offsetOfAdcData, screenPix=$screenPix, step=$step)"
}

fun RecycleAdData.toDataIterable() = object : DataIterable {
    override val size = this@toDataIterable.size

    override fun forEachIndexed(consumer: ((Int, Short) -> Unit)) {
        this@toDataIterable.forEachIndexed(action = consumer)
    }

    override fun copyData(): ShortArray {
        return this@toDataIterable.copyData()
    }
}

/**
 * Any value below 1, including zero or negative, becomes one pixel, so the result is never less
 * than 1.
 */
fun Float.asPix() = if (this < 1f) 1 else toInt()

const val NChannelMath = 4
