/*
 * Connects MeasureModel to the Measure tab. The model's reports and RuntimeConfig's
 * selected-channel changes are handled in init. They become event lists on viewEvents or values on
 * the MeasureIntents flows. onDispatch handles the tab's own requests: it writes the source and
 * the items to the model and builds the delay and phase items handed to the callbacks. The model
 * stores the source as a channel ordinal. The view uses an index into displayChannels, and
 * sourceIndex and the Source intent convert between the two.
 */
package home.top.menu.measure

import base.BaseViewModel
import base.ISubscriber
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.measure.DelayChannelConfig
import com.brinodex.measure.DelayValueType
import com.brinodex.measure.InterChannelType
import com.brinodex.measure.MeasureItemDelay
import com.brinodex.measure.algo.Order
import com.brinodex.measure.algo.horizontal.Polarity
import home.RuntimeConfig
import home.draw.widget.ChannelType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The Measure tab's view model: source channel, selected items, delay and phase items built from
 * their dialogs, and the item values for the measure box.
 */
class MainMenuMeasureVM(private val measureModel: MeasureModel) : BaseViewModel() {
    private val _viewEvents: MutableSharedFlow<List<MeasureEvent>> = SharedFlowEvents()
    val viewEvents: SharedFlow<List<MeasureEvent>> = _viewEvents.asSharedFlow()

    private val _viewStates = MutableStateFlow<MeasureState>(MeasureState.empty)
    val viewStates: StateFlow<MeasureState> = _viewStates.asStateFlow()

    /**
     * With no replay, a value emitted while nothing collects is dropped. The extra buffer of 8
     * lets tryEmit succeed while up to 8 values wait for slow collectors; beyond that tryEmit
     * returns false and the value is lost.
     */
    private val checkChannel = MutableSharedFlow<Int>(extraBufferCapacity = 8)
    private val displayChannel = MutableSharedFlow<List<ChannelType>>(extraBufferCapacity = 8)
    val intents = MeasureIntents(checkChannel.asSharedFlow(), displayChannel.asSharedFlow())

    /**
     * Both dialog view models work on the same model as this one.
     */
    val measureDelayVM = MeasureDelayVM(measureModel)
    val measurePhaseVM = MeasurePhaseVM(measureModel)

    /** The channels that can be measured now, in channel order. */
    val displayChannels: List<ChannelType>
        get() = measureModel.displayChannels

    init {
        measureModel.registerSubscriber(object : ISubscriber<MeasureChangeType> {
            override fun notify(type: MeasureChangeType) {
                when (type) {
                    // A new channel list goes out on the intents flow, not as a view event.
                    MeasureChangeType.DisplayChannels -> displayChannel.tryEmit(measureModel.displayChannels)
                    // Only the value texts changed, so only the list is refreshed.
                    MeasureChangeType.Values -> send(MeasureEvent.UpdateMeasureSelectList(measureModel.selectData()))
                    // Both events go out in one send, so the view gets the new source index and
                    // items before the refreshed list, in a single event list.
                    MeasureChangeType.Items -> send(
                        MeasureEvent.Init(sourceIndex(), measureModel.items),
                        MeasureEvent.UpdateMeasureSelectList(measureModel.selectData())
                    )
                }
            }
        })
        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfig.RuntimeConfigType> {
            override fun notify(type: RuntimeConfig.RuntimeConfigType) {
                if (type == RuntimeConfig.RuntimeConfigType.SelectedChannel) {
                    // A selected channel that cannot be measured gives -1 and is ignored.
                    // measureModel.source is not changed here; only the index goes out.
                    val index = displayChannels.indexOf(RuntimeConfig.selectedChannel)
                    if (index >= 0) checkChannel.tryEmit(index)
                }
            }
        })
    }

    /** The source as an index into [displayChannels]; 0 when the source is not shown. */
    private fun sourceIndex(): Int =
        displayChannels.indexOfFirst { it.ordinal == measureModel.source }.coerceAtLeast(0)

    /**
     * All events of one call go into a single setEvent, launched on the main dispatcher.
     */
    private fun send(vararg events: MeasureEvent) {
        coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(*events) }
    }

    fun onDispatch(intent: MeasureIntent) {
        when (intent) {
            is MeasureIntent.Init -> send(MeasureEvent.Init(sourceIndex(), measureModel.items))
            is MeasureIntent.Source -> {
                // An index outside displayChannels stores nothing and sends nothing. With
                // displayChannels [CH1, CH3, Math], index 1 stores CH3's ordinal and sends
                // UpdateSource(1).
                displayChannels.getOrNull(intent.index)?.let {
                    measureModel.source = it.ordinal
                    send(MeasureEvent.UpdateSource(intent.index))
                }
            }
            is MeasureIntent.MeasureSelectList -> {
                // The list sent back is built from the intent's list, so its order is the one the
                // tab sent.
                measureModel.setItems(intent.measureItemList)
                send(MeasureEvent.UpdateMeasureSelectList(measureModel.selectData(intent.measureItemList)))
            }
            is MeasureIntent.MeasureDelay -> {
                // The delay item uses each channel's own order and edge from the dialog, treats
                // the channels as independent and is valued as time. The stored value becomes the
                // dialog's default.
                val data = intent.delayData
                measureModel.delayData = data.copy()
                intent.clickDelayMeasure(
                    MeasureItemDelay(
                        DelayChannelConfig(data.ch1, data.ch1Config.order, data.ch1Config.edge) to
                                DelayChannelConfig(data.ch2, data.ch2Config.order, data.ch2Config.edge),
                        InterChannelType.Independent,
                        valueType = DelayValueType.Time
                    )
                )
            }
            is MeasureIntent.MeasurePhase -> {
                // The phase item always takes the first positive edge on both channels, treats
                // them as associated and is valued as duty.
                val ch = intent.phaseCh
                measureModel.phaseCh = ch.copy()
                intent.clickPhaseMeasure(
                    MeasureItemDelay(
                        DelayChannelConfig(ch.ch1, Order.First, Polarity.Positive) to
                                DelayChannelConfig(ch.ch2, Order.First, Polarity.Positive),
                        InterChannelType.Associate,
                        valueType = DelayValueType.Duty
                    )
                )
            }
            is MeasureIntent.DelayInit -> measureDelayVM.onDispatch(intent)
            is MeasureIntent.PhaseInit -> measurePhaseVM.onDispatch(intent)
            is MeasureIntent.postRefresh -> send(MeasureEvent.UpdateMeasureSelectList(measureModel.selectData()))
        }
    }
}
