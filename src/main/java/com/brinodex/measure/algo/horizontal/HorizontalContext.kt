/*
 * Builds the thresholds for horizontal measurement from a vertical result. The cycle band sits
 * around the peak-to-peak middle, and the other bands sit around the middle of the amplitude above
 * base. Each band is widened by a fixed jitter window that starts as a pixel count and is
 * converted to ADC units. info() prints the four sub-contexts, each on its own line.
 */
package com.brinodex.measure.algo.horizontal

import com.brinodex.measure.algo.vertical.VerticalResult
import com.brinodex.measure.algo.vertical.asPix
import com.brinodex.util.appendIndent
import com.brinodex.util.pixelToAdc

data class HorizontalContext constructor(
    val step: Float,
    val amplitudeMiddle: Float,
    val cycleContext: CycleContext,
    val edgeContext: EdgeContext,
    val edgeTimeContext: EdgeTimeContext,
    val pulseContext: PulseContext,
) {

    companion object {
        /**
         * The pixel counts 14, 10, 10 and 5 are converted once, when the companion object is
         * initialized.
         */
        private val jitterWindowForPeriod = 14.pixelToAdc()
        private val jitterWindowForEdge = 10.pixelToAdc()
        private val jitterWindowForEdgeTime = 10.pixelToAdc()
        private val jitterWindowForPulse = 5.pixelToAdc()
        /**
         * These ratios place the edge-time levels at 10% and 90% of the amplitude above base.
         */
        private const val edgeTimeThresholdHighRatioFromBase = 0.9f
        private const val edgeTimeThresholdLowRatioFromBase = 0.1f

        fun fromVertical(verticalResult: VerticalResult, step: Float): HorizontalContext {
            // For example, max 200 and min 40 give a pkMiddle of 120.
            val pkMiddle = (verticalResult.max + verticalResult.min) / 2f
            val amplitude = verticalResult.v3.amplitude
            // For example, amplitude 100 and base 20 give a middle of 70.
            val amplitudeMiddle = amplitude / 2f + verticalResult.base
            // small amplitudes use a fixed window around the middle instead of the 10%/90% levels
            val (edgeTimeThresholdLow, edgeTimeThresholdHigh) = if (amplitude < jitterWindowForEdgeTime) {
                amplitudeMiddle - jitterWindowForEdgeTime to amplitudeMiddle + jitterWindowForEdgeTime
            } else {
                // When the amplitude is at least the window, amplitude 100 and base 20 give a low
                // level of 30 and a high level of 110.
                amplitude * edgeTimeThresholdLowRatioFromBase + verticalResult.base to
                    amplitude * edgeTimeThresholdHighRatioFromBase + verticalResult.base
            }
            // The start position is reduced modulo step.asPix(), so it falls within a single step.
            val cycleStartPosition = verticalResult.cycleStartPosition % step.asPix()
            // The edge context receives the upper bound before the lower one, while the cycle and
            // pulse contexts receive the lower bound first.
            return HorizontalContext(
                step,
                amplitudeMiddle,
                CycleContext(
                    cycleStartPosition, pkMiddle, pkMiddle - jitterWindowForPeriod,
                    pkMiddle + jitterWindowForPeriod
                ),
                EdgeContext(
                    step, amplitudeMiddle, amplitudeMiddle + jitterWindowForEdge,
                    amplitudeMiddle - jitterWindowForEdge
                ),
                EdgeTimeContext(step, edgeTimeThresholdLow, edgeTimeThresholdHigh),
                PulseContext(
                    step, amplitudeMiddle, amplitudeMiddle - jitterWindowForPulse,
                    amplitudeMiddle + jitterWindowForPulse
                ),
            )
        }
    }

    fun info(): String = StringBuilder().run {
        appendIndent().append(cycleContext).append('\n')
        appendIndent().append(edgeContext).append('\n')
        appendIndent().append(edgeTimeContext).append('\n')
        appendIndent().append(pulseContext).append('\n')
        toString()
    }

}
