/*
 * Models a measure update as either a typed result or a reload signal.
 */
package com.brinodex.plugin.measure

import com.brinodex.measure.result.IReadableContext

sealed class MeasureValueChange {

    /**
     * Both results and readable time context default to null, so a result may carry only its
     * source type.
     */
    class MeasureResult(
        val type: MeasureSourceType,
        val results: Results? = null,
        val readableTimeContext: IReadableContext? = null
    ) : MeasureValueChange()
    object ReloadData: MeasureValueChange()

}
