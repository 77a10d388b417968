/*
 * Sealed set of result failures; the step and length cases keep the values involved.
 */
package com.brinodex.plugin.measure

sealed class ResultException {
    object ChannelEmpty : ResultException()
    data class StepError(val step: Float) : ResultException()
    data class LengthError(val dataLength: Int, val screenPix: Int) : ResultException()
}
