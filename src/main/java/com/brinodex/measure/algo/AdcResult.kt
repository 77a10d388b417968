/*
 * Bundles one channel's measure info with its vertical result, horizontal context and a horizontal
 * outcome that holds either a CycleResult (Left) or a HorizontalResult (Right).
 */
package com.brinodex.measure.algo

import com.brinodex.measure.algo.horizontal.CycleResult
import com.brinodex.measure.algo.horizontal.HorizontalContext
import com.brinodex.measure.algo.horizontal.HorizontalResult
import com.brinodex.measure.algo.vertical.ChannelMeasureInfo
import com.brinodex.measure.algo.vertical.VerticalResult
import com.brinodex.util.funcitonal.Either

data class AdcResult(
        val measureInfo: ChannelMeasureInfo,
        val verticalResult: VerticalResult,
        val horizontalContext: HorizontalContext,
        val horizontalEither: Either<CycleResult, HorizontalResult>) {

    /**
     * Declared in the body, so it is left out of the generated equals, hashCode and copy.
     */
    val channel = measureInfo.channel
    /**
     * One labelled line per component, each ending in a newline.
     */
    override fun toString() = StringBuilder().apply {
        append("AdcResult: ${measureInfo.name}").append('\n')
        append("channelContext: $measureInfo").append('\n')
        append("verticalResult: ${verticalResult.info()}").append('\n')
        append("horizontalContext: ${horizontalContext.info()}").append('\n')
        append("horizontalResult: $horizontalEither").append('\n')
    }.toString()
}
