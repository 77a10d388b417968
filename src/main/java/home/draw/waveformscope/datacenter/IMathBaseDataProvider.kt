/*
 * Read-only state for drawing a math trace: chart layout, its graph element, and whether it is
 * shown or its channel is closed.
 */
package home.draw.waveformscope.datacenter

import com.brinodex.waveformbase.WaveformGraphElement

import home.draw.base.ChartDefine

interface IMathBaseDataProvider {
    val  chartDefine: ChartDefine
    val graphElement: WaveformGraphElement
    val isShow: Boolean
    val isChannelClosed :Boolean
}
