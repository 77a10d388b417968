/*
 * A view model that turns change notifications from a reference model into intents, and turns
 * intents into model writes or into events for the view. The init block subscribes to the model
 * and maps each change type to a fixed set of intents passed to onDispatch. Read intents launch a
 * coroutine on the main dispatcher that reads the model and emits one event list through setEvent.
 * Write intents change the model directly, and some then dispatch a read so the new state is
 * published. reload groups the reads that refresh the switch and scale-label state.
 */
package home.right.reference

import base.BaseViewModel
import base.ISubscriber
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ReferenceVm(val refModel: ReferenceModel) : BaseViewModel() {

    /**
     * Only this class writes events, through setEvent in onDispatch; the view sees them through
     * the read-only viewEvents.
     */
    private val _viewEvents: MutableSharedFlow<List<ReferenceEvent>> = SharedFlowEvents()
    val viewEvents = _viewEvents.asSharedFlow()

    init {
        // The subscriber is registered in init, so notifications are handled from construction
        // onward and routed back into onDispatch.
        refModel.registerSubscriber(object : ISubscriber<ReferenceChangeType> {
            override fun notify(type: ReferenceChangeType) {
                when (type) {
                is ReferenceChangeType.ReloadData -> reload()
                is ReferenceChangeType.BindDataChange -> {
                    onDispatch(ReferenceIntent.GetRefIndexList)
                    onDispatch(ReferenceIntent.GetChannelVerScaleLabel)
                    onDispatch(ReferenceIntent.GetChannelHorScaleLabel)
                    onDispatch(ReferenceIntent.GetChannelSwitch)
                }
                is ReferenceChangeType.ChannelSwitchChange -> {
                    onDispatch(ReferenceIntent.SetChannelSwitch(refModel.checkSwitch(type.chNum),type.chNum))
                    // The aggregate channel-switch state is published after the per-channel set
                    // has been attempted.
                    onDispatch(ReferenceIntent.GetChannelSwitch)
                }
                is ReferenceChangeType.SwitchChange -> {
                    // refSwitch is read once, so SetRefSwitch and both checks below see the same
                    // value.
                    val refSwitch = refModel.refSwitch
                    onDispatch(ReferenceIntent.SetRefSwitch(refSwitch))
                    // Label and channel-switch refreshes happen only when the reference switch is
                    // on; GetHasChannelSwitch below is dispatched in both cases.
                    if (refSwitch) {
                        onDispatch(ReferenceIntent.GetChannelVerScaleLabel)
                        onDispatch(ReferenceIntent.GetChannelHorScaleLabel)
                    }
                    if (refSwitch) {
                        onDispatch(ReferenceIntent.GetChannelSwitch)
                    }
                    onDispatch(ReferenceIntent.GetHasChannelSwitch)
                }
                is ReferenceChangeType.ControlChannelChange -> {
                    onDispatch(ReferenceIntent.GetChannelVerScaleLabel)
                    onDispatch(ReferenceIntent.GetChannelHorScaleLabel)
                }
                is ReferenceChangeType.VerScaleChange -> {
                    // A scale change on a channel other than the controlled one is ignored; for
                    // example, chNum 2 with controlRefIndex 1 emits nothing.
                    if (type.chNum == refModel.controlRefIndex) {
                        onDispatch(ReferenceIntent.GetChannelVerScaleLabel)
                    }
                }
                is ReferenceChangeType.HorScaleChange -> {
                    if (type.chNum == refModel.controlRefIndex) {
                        onDispatch(ReferenceIntent.GetChannelHorScaleLabel)
                    }
                }
                is ReferenceChangeType.SaveSuccessful -> {
                    onDispatch(ReferenceIntent.GetChannelVerScaleLabel)
                    onDispatch(ReferenceIntent.GetChannelHorScaleLabel)
                }
                else -> Unit
                }
            }
        })
    }

    fun onDispatch(intent: ReferenceIntent) {
        when (intent) {
            ReferenceIntent.GetRefIndexList -> coroutineScope.launch(Dispatchers.Main) {
                _viewEvents.setEvent(ReferenceEvent.UpdateRefIndexList(refModel.getLocalRefList()))
            }
            is ReferenceIntent.SetBindData -> {
                // The binding is written synchronously, then GetBindData publishes the updated
                // list.
                refModel.bindRefToChannel(intent.chNum, intent.indexInfo)
                onDispatch(ReferenceIntent.GetBindData)
            }
            ReferenceIntent.GetBindData -> coroutineScope.launch(Dispatchers.Main) {
                _viewEvents.setEvent(ReferenceEvent.UpdateBindData(refModel.getRefListData()))
            }
            is ReferenceIntent.SetChannelSwitch -> {
                // A channel can be turned on only when it has bind info; turning it off has no
                // such precondition.
                if (intent.switch && refModel.getRefChBindInfo(intent.chNum) == null) return
                // An unchanged value causes no write and no event.
                if (intent.switch == refModel.checkSwitch(intent.chNum)) return
                refModel.setRefChSwitch(intent.chNum, intent.switch)
                // The overall reference switch is recomputed from the per-channel switches, so it
                // follows the channels.
                refModel.refSwitch = refModel.channelSwitch()
                onDispatch(ReferenceIntent.GetBindData)
            }
            is ReferenceIntent.SetRefSwitch -> refModel.refSwitch = intent.switch
            ReferenceIntent.GetRefSwitch -> coroutineScope.launch(Dispatchers.Main) {
                // This reports referencePlugin.switch, not refModel.refSwitch.
                _viewEvents.setEvent(ReferenceEvent.UpdateRefSwitch(refModel.referencePlugin.switch))
            }
            ReferenceIntent.GetChannelSwitch -> coroutineScope.launch(Dispatchers.Main) {
                _viewEvents.setEvent(ReferenceEvent.UpdateChannelSwitch(refModel.channelSwitch()))
            }
            ReferenceIntent.GetHasChannelSwitch -> coroutineScope.launch(Dispatchers.Main) {
                _viewEvents.setEvent(ReferenceEvent.UpdateHasChannelSwitch(refModel.hasChannelSwitch()))
            }
            ReferenceIntent.GetChannelHorScaleLabel -> coroutineScope.launch(Dispatchers.Main) {
                _viewEvents.setEvent(ReferenceEvent.UpdateChannelHorScaleLabel(refModel.getChannelHorScaleLabel()))
            }
            ReferenceIntent.GetChannelVerScaleLabel -> coroutineScope.launch(Dispatchers.Main) {
                _viewEvents.setEvent(ReferenceEvent.UpdateChannelVerScaleLabel(refModel.getChannelVerScaleLabel()))
            }
            // The converge and expand intents call the model and emit no event here.
            ReferenceIntent.refConvergeVertical -> {
                refModel.convergeVertical()
            }
            ReferenceIntent.refExpandVertical -> {
                refModel.expandVertical()
            }
        }
    }

    /**
     * reload does not request the index list or bind data; those come only from their own intents.
     */
    private fun reload() {
        onDispatch(ReferenceIntent.GetChannelSwitch)
        onDispatch(ReferenceIntent.GetRefSwitch)
        onDispatch(ReferenceIntent.GetHasChannelSwitch)
        onDispatch(ReferenceIntent.GetChannelVerScaleLabel)
        onDispatch(ReferenceIntent.GetChannelHorScaleLabel)
    }
}
