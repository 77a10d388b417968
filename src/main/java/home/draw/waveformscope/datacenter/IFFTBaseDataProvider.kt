/*
 * Read-only state for drawing an FFT trace: chart layout, expression text, graph element, and
 * flags for peak display and a closed channel.
 */
package home.draw.waveformscope.datacenter

import com.brinodex.waveformbase.WaveformGraphElement

import home.draw.base.ChartDefine

interface IFFTBaseDataProvider {
    val  chartDefine: ChartDefine
    val  expressionStr:String
    val  graphElement: WaveformGraphElement
    val  isPeakShow: Boolean
    val isChannelClosed :Boolean
}
