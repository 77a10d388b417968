/*
 * Read-only state for drawing reference waveforms: a display flag, one graph element per
 * reference, and a list of Int pairs for their offsets.
 */
package home.draw.waveformscope.datacenter

import com.brinodex.waveformbase.WaveformGraphElement

import home.draw.base.ChartDefine

import kotlin.Pair

interface IReferenceDataProvider {
    val  chartDefine: ChartDefine
    val  isReferenceDisplay: Boolean
    val  allReferences:List<WaveformGraphElement>
    val referenceOffsetList:List<Pair<Int, Int>>
}
