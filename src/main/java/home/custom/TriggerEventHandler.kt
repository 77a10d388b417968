/*
 * Reacts to trigger view model events by updating Compose states shared with the caller and by
 * sending intents to the edge, pulse or bus view models. A type change picks which view model is
 * reloaded and whether the source selector shows. A source change then recolours the trigger using
 * whatever type typeState last stored.
 */
package home.custom

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.brinodex.instr.scope.decode.BusType
import home.right.bus.BusIntent
import home.right.bus.BusVM
import home.right.trigger.TriggerEvent
import home.right.trigger.TriggerVm
import home.right.trigger.UserTriggerType
import home.top.trigger.edge.TriggerEdgeIntent
import home.top.trigger.pulseWidth.TriggerPulseIntent

internal class TriggerEventHandler(
    private val channelColorMap: Map<Int, Color>,
    private val busColorMap: Map<Int, Color>,
    private val typeState: MutableState<UserTriggerType>,
    private val triggerSourceDisplayState: MutableState<Boolean>,
    private val triggerVm: Lazy<TriggerVm>,
    private val triggerImgState: MutableState<String>,
    private val busS1VM: Lazy<BusVM>,
    private val busS2VM: Lazy<BusVM>,
    private val triggerSourceState: MutableState<Int>,
    private val triggerColorState: MutableState<Color>
) : (TriggerEvent) -> Unit {
    override fun invoke(item: TriggerEvent) {
        when (item) {
            is TriggerEvent.UpdateType -> {
                typeState.value = item.type
                // Types not listed below only have the new type stored and trigger nothing else.
                when (typeState.value) {
                    UserTriggerType.Edge -> {
                        // Edge and Pulse show the source selector and ask their own view model to
                        // reload. Their image is written later by the edge or pulse handler when
                        // that view model emits a status event.
                        triggerSourceDisplayState.value = true
                        triggerVm.value.edgeVM.onDispatch(TriggerEdgeIntent.reloadEdge)
                    }

                    UserTriggerType.Pulse -> {
                        triggerSourceDisplayState.value = true
                        triggerVm.value.pulseWidthVM.onDispatch(TriggerPulseIntent.reloadPulse)
                    }

                    UserTriggerType.S1Bus -> {
                        // Both bus types use one fixed image and hide the source selector.
                        triggerImgState.value = "trigger_bus.png"
                        triggerSourceDisplayState.value = false
                        // Only LIN gets InitLin; every other bus type falls through to InitCan.
                        if (busS1VM.value.busType == BusType.LIN) {
                            busS1VM.value.onDispatch(BusIntent.InitLin)
                        } else {
                            busS1VM.value.onDispatch(BusIntent.InitCan)
                        }
                    }

                    UserTriggerType.S2Bus -> {
                        triggerImgState.value = "trigger_bus.png"
                        triggerSourceDisplayState.value = false
                        if (busS2VM.value.busType == BusType.LIN) {
                            busS2VM.value.onDispatch(BusIntent.InitLin)
                        } else {
                            busS2VM.value.onDispatch(BusIntent.InitCan)
                        }
                    }

                    else -> {}
                }
            }

            is TriggerEvent.UpdateSource -> {
                // The source is stored first because the colour lookup below reads it back from
                // triggerSourceState.
                triggerSourceState.value = item.source
                when (typeState.value) {
                    UserTriggerType.Edge, UserTriggerType.Pulse -> {
                        // For example, source 2 on an Edge trigger takes channelColorMap[2]. A
                        // source with no entry throws through !!.
                        triggerColorState.value = channelColorMap[triggerSourceState.value]!!
                    }

                    UserTriggerType.S1Bus -> {
                        // Bus triggers ignore the source and use the fixed keys 1 and 2, both of
                        // which must be in busColorMap.
                        triggerColorState.value = busColorMap[1]!!
                    }
                    UserTriggerType.S2Bus -> {
                        triggerColorState.value = busColorMap[2]!!
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }
}
