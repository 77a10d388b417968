/*
 * Turns MainIntent values into MainEvent posts on viewEvents and reacts to acquisition changes
 * reported by the scope held by acqScaleChangeHandler. The init block subscribes once. Scale and
 * offset changes go to the handler, while a scale-mode switch re-enters onDispatch with GetZoom.
 * Most intents launch a main-dispatcher coroutine that posts one event. CommErr instead clears the
 * communication flag and reconnects on the IO dispatcher. SetTriggerLevel picks a label from the
 * trigger type and decode bus, then dispatches UpdateTriggerLevel, so one call can post its event
 * through a second onDispatch pass.
 */
package unnamed

import base.BaseViewModel
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import home.RuntimeConfig
import home.draw.base.GraphMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import utils.LocalizationManager
import utils.UsbConnect

class MainVM(
    private val acqScaleChangeHandler: AcqScaleChangeHandler
) : BaseViewModel() {
    private val _viewStates = MutableStateFlow(MainState.empty)
    val viewStates = _viewStates.asStateFlow()

    /**
     * Events for the view are posted here through setEvent, always from a coroutine launched on
     * the main dispatcher.
     */
    private val _viewEvents = SharedFlowEvents<List<MainEvent>>()
    val viewEvents = _viewEvents.asSharedFlow()

    init {
        acqScaleChangeHandler.scope.subscribeAcquisitionChanged {
            when (it.type) {
                AcquisitionChangeType.Scale,
                AcquisitionChangeType.Offset -> {
                    // Scale and Offset share one branch, so the type is checked again to choose
                    // which handler method runs.
                    if (it.type == AcquisitionChangeType.Scale) {
                        acqScaleChangeHandler.handleAcqScaleChange()
                    } else {
                        acqScaleChangeHandler.handleOffsetChange()
                    }
                }

                AcquisitionChangeType.ScaleModeSwitch -> {
                    // Re-reads RuntimeConfig.graphMode through GetZoom so the view's zoom state is
                    // posted again after the switch.
                    onDispatch(MainIntent.GetZoom)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Handles one intent and returns without waiting for the coroutines it launches, so view
     * updates and reconnection happen after this call ends.
     */
    fun onDispatch(intent: MainIntent) {
        when (intent) {
            MainIntent.CommErr -> {
                // When a connection object exists, it is marked as not communicating before a
                // reconnect is started.
                if (UsbConnect.io != null) {
                    UsbConnect.io?.communicated = false
                }
                // Reconnection runs on the IO dispatcher, keeping connectUsb off the main thread.
                coroutineScope.launch(Dispatchers.IO) {
                    connectUsb()
                }
            }

            is MainIntent.UpdateTriggerLevel -> {
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(
                        MainEvent.UpdateTriggerLevel(intent.triggerLevel)
                    )
                }
            }

            MainIntent.CloseDialog -> {
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(
                        MainEvent.UpdateCloseDialog
                    )
                }
            }

            is MainIntent.SetTouchState -> {
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(
                        MainEvent.UpdateTouchState(intent.enable)
                    )
                }
            }

            is MainIntent.SetZoom -> {
                // zoom cannot be turned on while a running scan-mode acquisition is active
                if (intent.enable && acqScaleChangeHandler.scope.acquisition.scanMode && !acqScaleChangeHandler.scope.acquisition.stopStatus) return
                // Reached only when zoom is being turned off or the acquisition is stopped or not
                // in scan mode; for example, enable=true, scanMode=true and stopStatus=false
                // returns early and posts nothing.
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(
                        MainEvent.UpdateGraphModeState(intent.enable)
                    )
                }
            }

            MainIntent.GetZoom -> {
                // Zoom counts as on for any graph mode other than Normal.
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(
                        MainEvent.UpdateGraphModeState(
                            RuntimeConfig.graphMode != GraphMode.Normal
                        )
                    )
                }
            }

            MainIntent.SetTriggerLevel -> {
                // Edge and Pulse use a localized trigger-level label. S1 and S2 use LIN for a LIN
                // bus, otherwise the name of that bus's can.stype. Other trigger types post
                // nothing, but the type is still re-applied below.
                when (acqScaleChangeHandler.scope.trigger.type) {
                    ScopeTriggerType.Edge, ScopeTriggerType.Pulse -> {
                        // Re-enters onDispatch so the label is posted by the UpdateTriggerLevel
                        // branch on the main dispatcher.
                        onDispatch(MainIntent.UpdateTriggerLevel(LocalizationManager.getString("common_trigger_level")))
                    }

                    ScopeTriggerType.S1 -> {
                        if (acqScaleChangeHandler.scope.decode.s1.type == BusType.LIN) {
                            onDispatch(MainIntent.UpdateTriggerLevel(BusType.LIN.name))
                        } else {
                            onDispatch(MainIntent.UpdateTriggerLevel(acqScaleChangeHandler.scope.decode.s1.can.stype.name))
                        }
                    }

                    ScopeTriggerType.S2 -> {
                        if (acqScaleChangeHandler.scope.decode.s2.type == BusType.LIN) {
                            onDispatch(MainIntent.UpdateTriggerLevel(BusType.LIN.name))
                        } else {
                            onDispatch(MainIntent.UpdateTriggerLevel(acqScaleChangeHandler.scope.decode.s2.can.stype.name))
                        }
                    }

                    else -> Unit
                }
                // re-apply the current trigger type
                acqScaleChangeHandler.scope.trigger.type = acqScaleChangeHandler.scope.trigger.type
            }

            is MainIntent.UpdateToastStr -> {
                // Passes the toast text to the view unchanged.
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(
                        MainEvent.UpdateToastStr(intent.toastStr)
                    )
                }
            }
        }
    }
}
