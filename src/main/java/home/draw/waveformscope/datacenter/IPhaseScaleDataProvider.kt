/*
 * Read-only state that the phase scale overlay draws from: chart layout, switch, cylinder and
 * angle values, press state, the first and last line positions, and a text measurer.
 */
package home.draw.waveformscope.datacenter

import androidx.compose.ui.text.TextMeasurer

import home.draw.base.ChartDefine

interface IPhaseScaleDataProvider {
     val  chartDefine: ChartDefine
     val  switch: Boolean
     val  cylinder: Int
     val  angle: Int
     val  pressState: Boolean
     val firstLineLocal: Int
     val lastLineLocal: Int
     val textMeasurer: TextMeasurer
}
