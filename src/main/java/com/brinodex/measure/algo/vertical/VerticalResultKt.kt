/*
 * Converts between ADC values and histogram bins. ignoreLowBits drops MapIgnoreBits low bits,
 * undoIgnore scales back, and makeMeasureVertical packs a channel's offset and screenPix.
 */
package com.brinodex.measure.algo.vertical

const val MapSupportBits = 9
const val MapIgnoreBits = MapSupportBits - 2

/**
 * Truncates toward zero, so -200 gives -1, whereas plain shr gives -2.
 */
fun ignoreLowBits(ignoreLowBits: Int) = if (ignoreLowBits >= 0) ignoreLowBits shr MapIgnoreBits
else -((-ignoreLowBits) shr MapIgnoreBits)

fun undoIgnore(undoIgnore: Int) = if (undoIgnore >= 0) undoIgnore shl MapIgnoreBits
else -((-undoIgnore) shl MapIgnoreBits)


fun makeMeasureVertical(
    channelMeasureInfo: ChannelMeasureInfo,
    v1: VerticalResults1,
    v2: VerticalResults2,
    v3: VerticalResults3
): VerticalResult {
    return VerticalResult(
        offsetOfAdcData = channelMeasureInfo.offsetOfAdcData,
        dataLength = channelMeasureInfo.screenPix,
        v1 = v1,
        v2 = v2,
        v3 = v3
    )
}
