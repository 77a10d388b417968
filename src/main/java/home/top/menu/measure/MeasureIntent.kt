/*
 * Declares the closed set of intents the measure menu handles, so a `when` over MeasureIntent must
 * cover every subtype listed here.
 */
package home.top.menu.measure

import com.brinodex.measure.MeasureItem

sealed interface MeasureIntent {
    object Init : MeasureIntent
    data class Source(val index: Int) : MeasureIntent

    //测量项选择列表
    data class MeasureSelectList(val measureItemList: List<MeasureItem>) : MeasureIntent

    //延时测量
    data class MeasureDelay(
        val delayData: DelayData,
        val clickDelayMeasure: (MeasureItem) -> Unit
    ) : MeasureIntent

    /**
     * Like MeasureDelay, this pairs its data with a click callback that takes a MeasureItem;
     * data-class equality compares that lambda by reference.
     */
    data class MeasurePhase(
        val phaseCh: PhaseCh,
        val clickPhaseMeasure: (MeasureItem) -> Unit
    ) : MeasureIntent

    //初始化延时
    object DelayInit : MeasureIntent

    //phase init;
    object PhaseInit : MeasureIntent

    //刷新;
    object postRefresh : MeasureIntent
}
