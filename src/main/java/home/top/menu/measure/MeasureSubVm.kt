package home.top.menu.measure

import base.BaseViewModel
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.measure.algo.Order
import com.brinodex.measure.algo.horizontal.Polarity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * The delay dialog's view model: the channel it starts from and the edges last confirmed.
 */
class MeasureDelayVM(private val model: MeasureModel) : BaseViewModel() {
    private val _viewEvents: MutableSharedFlow<List<MeasureEvent>> = SharedFlowEvents()
    val viewEvents: SharedFlow<List<MeasureEvent>> = _viewEvents.asSharedFlow()

    /** The first channel of the next delay item (a channel ordinal), set before the dialog opens. */
    var delayCH1: Int = model.delayData.ch1

    val delayTypeMap: Map<DelayConfig, MeasureDelayChannelType> = mapOf(
        DelayConfig(Order.First, Polarity.Positive) to MeasureDelayChannelType.FirstRise,
        DelayConfig(Order.First, Polarity.Negative) to MeasureDelayChannelType.FirstFall,
        DelayConfig(Order.Last, Polarity.Positive) to MeasureDelayChannelType.LastRise,
        DelayConfig(Order.Last, Polarity.Negative) to MeasureDelayChannelType.LastFall,
    )

    fun onDispatch(intent: MeasureIntent) {
        when (intent) {
            is MeasureIntent.DelayInit -> {
                val data = model.delayData
                val event = MeasureEvent.DelayInit(
                    delayCH1, delayTypeMap[data.ch1Config] ?: MeasureDelayChannelType.FirstRise,
                    data.ch2, delayTypeMap[data.ch2Config] ?: MeasureDelayChannelType.FirstRise
                )
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(event) }
            }
            else -> {}
        }
    }
}

/**
 * The phase dialog's view model: the channel it starts from and the pair last confirmed.
 */
class MeasurePhaseVM(private val model: MeasureModel) : BaseViewModel() {
    private val _viewEvents: MutableSharedFlow<List<MeasureEvent>> = SharedFlowEvents()
    val viewEvents: SharedFlow<List<MeasureEvent>> = _viewEvents.asSharedFlow()

    /** The first channel of the next phase item (a channel ordinal), set before the dialog opens. */
    var phaseCH1: Int = model.phaseCh.ch1

    fun onDispatch(intent: MeasureIntent) {
        when (intent) {
            is MeasureIntent.PhaseInit -> {
                val event = MeasureEvent.PhaseInit(phaseCH1, model.phaseCh.ch2)
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(event) }
            }
            else -> {}
        }
    }
}
