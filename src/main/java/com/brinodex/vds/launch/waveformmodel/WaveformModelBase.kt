/*
 * Keeps a chart definition and gives subclasses helpers that fetch an integer limit for a waveform
 * window type and apply its lower and upper bounds to one carrier or to each carrier in a list;
 * persistCallback starts as null.
 */
package com.brinodex.vds.launch.waveformmodel

import com.brinodex.waveformbase.AbstractWaveformCarrier
import com.brinodex.waveformbase.WaveformCarrier
import com.brinodex.waveformbase.WaveformWindowType

import home.draw.base.ChartDefine

import utils.LimitValue

abstract class WaveformModelBase(
    private val chartDefine: ChartDefine
) {

    protected var persistCallback: ((WaveformWindowType) -> Unit)? = null

    /**
     * Inside run, chartDefine is the innermost receiver, so the call is resolved against it first.
     */
    protected fun getLimit(windowType: WaveformWindowType): LimitValue<Int> = chartDefine.run {
        getLimit(windowType)
    }

    protected fun List<WaveformCarrier>.setLimit(
        limitValue: LimitValue<Int>
    ) = forEach {
        it.setLimit(limitValue.lower, limitValue.upper)
    }

    protected fun AbstractWaveformCarrier.setLimit(
        limit: LimitValue<Int>
    ) = setLimit(limit.lower, limit.upper)

}
