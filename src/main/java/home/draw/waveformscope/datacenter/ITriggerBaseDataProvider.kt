/*
 * Read-only chart layout plus two flags that decide whether the main and sub trigger areas are
 * shown.
 */
package home.draw.waveformscope.datacenter

import home.draw.base.ChartDefine

interface ITriggerBaseDataProvider {
    val  chartDefine: ChartDefine
    val  mainTriggerAreaDisplay : Boolean
    val  subTriggerAreaDisplay : Boolean
}
