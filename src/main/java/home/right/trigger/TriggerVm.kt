/*
 * Keeps the trigger menu's chosen type and source in step with TriggerModel and sends both to the
 * view as events. A choice made in the menu goes through onDispatch. It writes the scope trigger
 * type to TriggerModel and the matching slider mode to TriggerLevelModel, then emits. A change
 * that starts in the model reaches the subscriber registered in init, which maps the scope type
 * back and emits the type only when it differs. Each emit launches on the main dispatcher and
 * reads its value when the coroutine runs.
 */
package home.right.trigger

import base.BaseViewModel
import base.ISubscriber
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.TriggerChangeType
import home.right.bus.BusVM
import home.top.trigger.common.MainMenuTriggerCommonVM
import home.top.trigger.edge.MainMenuTriggerEdgeVM
import home.top.trigger.pulseWidth.MainMenuTriggerPulseWidthVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * View model of the trigger menu: the trigger type the user picked (the Common tab is a settings
 * tab, not a type, and leaves the type as it was) and the trigger source. Holds the view models of
 * the sub-panels and of both decode buses.
 */
class TriggerVm(
    private val triggerLevelModel: TriggerLevelModel,
    private val triggerModel: TriggerModel,
    val commonVM: MainMenuTriggerCommonVM,
    val edgeVM: MainMenuTriggerEdgeVM,
    val pulseWidthVM: MainMenuTriggerPulseWidthVM,
    val busS1VM: BusVM,
    val busS2VM: BusVM,
) : BaseViewModel() {

    private val _viewEvents: MutableSharedFlow<List<TriggerEvent>> = SharedFlowEvents()
    val viewEvents: SharedFlow<List<TriggerEvent>> = _viewEvents.asSharedFlow()

    /**
     * Starts from the model's type through toUserType, so it is never Common. Later writes come
     * only from toUserType or from SetTriggerType after Common has returned early.
     */
    var userType: UserTriggerType = toUserType(triggerModel.getTriggerType())
        private set

    init {
        // Only type and source changes reach the view; every other TriggerChangeType is ignored.
        triggerModel.registerSubscriber(object : ISubscriber<TriggerChangeType> {
            override fun notify(type: TriggerChangeType) {
                when (type) {
                    TriggerChangeType.Type -> {
                        val newType = toUserType(triggerModel.getTriggerType())
                        // When the model reports a type that SetTriggerType already stored in
                        // userType, no second UpdateType goes out. The source is emitted in either
                        // case.
                        if (userType != newType) {
                            userType = newType
                            emitType()
                        }
                        emitSource()
                    }
                    TriggerChangeType.Source -> emitSource()
                    else -> {}
                }
            }
        })
    }

    /**
     * The bus types of the two decode buses, read from their bus view models.
     */
    fun getS1Type(): BusType = busS1VM.busType
    fun getS2Type(): BusType = busS2VM.busType

    fun onDispatch(intent: TriggerIntent) {
        when (intent) {
            TriggerIntent.GetType -> emitType()
            TriggerIntent.GetSource -> emitSource()
            is TriggerIntent.SetTriggerType -> {
                // Picking the Common tab stores nothing, calls nothing on either model and emits
                // nothing.
                if (intent.type == UserTriggerType.Common) return
                // userType is set before apply, so a type report coming back from the model
                // already matches and does not emit the type again.
                userType = intent.type
                when (intent.type) {
                    UserTriggerType.Edge -> apply(ScopeTriggerType.Edge, TriggerLevelMode.Trigger)
                    UserTriggerType.Pulse -> apply(ScopeTriggerType.Pulse, TriggerLevelMode.Trigger)
                    UserTriggerType.S1Bus -> apply(ScopeTriggerType.S1, TriggerLevelMode.DecodeS1)
                    UserTriggerType.S2Bus -> apply(ScopeTriggerType.S2, TriggerLevelMode.DecodeS2)
                    UserTriggerType.Common -> {}
                }
                emitType()
                emitSource()
            }
            is TriggerIntent.SetSource -> {
                // The emitted source is read back from the model, not taken from the intent.
                triggerModel.setTriggerSource(intent.source)
                emitSource()
            }
        }
    }

    /**
     * Writes the scope type and the level slider's mode together, so the slider edits the levels
     * of the chosen trigger. For example, S2Bus gives ScopeTriggerType.S2 with
     * TriggerLevelMode.DecodeS2.
     */
    private fun apply(type: ScopeTriggerType, mode: TriggerLevelMode) {
        triggerModel.setTriggerType(type)
        triggerLevelModel.mode = mode
    }

    private fun emitType() {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(TriggerEvent.UpdateType(userType))
        }
    }

    private fun emitSource() {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(TriggerEvent.UpdateSource(triggerModel.getTriggerSource()))
        }
    }

    /**
     * Any scope type other than Pulse, S1 or S2 shows as Edge, so a type the menu has no tab for
     * selects the Edge tab.
     */
    private fun toUserType(type: ScopeTriggerType): UserTriggerType = when (type) {
        ScopeTriggerType.Pulse -> UserTriggerType.Pulse
        ScopeTriggerType.S1 -> UserTriggerType.S1Bus
        ScopeTriggerType.S2 -> UserTriggerType.S2Bus
        else -> UserTriggerType.Edge
    }
}
