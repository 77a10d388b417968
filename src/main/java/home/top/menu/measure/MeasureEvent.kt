/*
 * A closed set of event payloads, so a when over MeasureEvent can match every subtype without an
 * else branch.
 */
package home.top.menu.measure

import com.brinodex.measure.MeasureItem

sealed class MeasureEvent {
    data class Init(val source: Int, val measureItemList: List<MeasureItem>) : MeasureEvent()

    data class UpdateSource(val index: Int) : MeasureEvent()

    data class UpdateMeasureSelectList(val measureItemList:List<MeasureTypeSelectData>) : MeasureEvent()

    /**
     * Unlike DelayData, this pairs each Int with a MeasureDelayChannelType instead of a
     * DelayConfig.
     */
    data class DelayInit(val delayCH1:Int,val delayCH1Type:MeasureDelayChannelType,val delayCH2:Int,val delayCH2Type:MeasureDelayChannelType):MeasureEvent()

    data class PhaseInit(val phaseCH1:Int,val phaseCH2:Int):MeasureEvent()


}
