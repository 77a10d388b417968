/*
 * Turns SettingIntent values into SettingModel calls and reports back in two ways: the chosen
 * depth as a StateFlow and the progress of long operations as events. Factory reset and
 * self-calibration block, so each runs on a new plain thread. Events from any thread go through
 * send, which posts them on the Main dispatcher.
 */
package home.top.menu.setting

import base.BaseViewModel
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.instr.scope.ProgressEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.concurrent.thread

/**
 * The Setting tab's view model. Factory reset reports UpdateFactorySetting(true) then (false).
 * Self-calibration reports UpdateSelfAdjust(false, 0) when it starts, (true, p) for each progress
 * step and (false, 100) when it ends; the home screen locks clicks between the first and the last.
 */
class SettingVm(private val model: SettingModel) : BaseViewModel() {
    /**
     * Reads the model at construction, so the first collector sees the current depth without
     * sending GetDepth.
     */
    private val _viewStates = MutableStateFlow<SettingState>(SettingState.UpdateDepth(model.userDepth))
    val viewStates: StateFlow<SettingState> = _viewStates.asStateFlow()

    private val _viewEvents: MutableSharedFlow<List<SettingEvent>> = SharedFlowEvents()
    val viewEvents: SharedFlow<List<SettingEvent>> = _viewEvents.asSharedFlow()

    /**
     * Each event is launched in its own coroutine on Main, so callers on worker threads never emit
     * directly.
     */
    private fun send(event: SettingEvent) {
        coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(event) }
    }

    fun onDispatch(intent: SettingIntent) {
        when (intent) {
            is SettingIntent.GetDepth -> _viewStates.value = SettingState.UpdateDepth(model.userDepth)
            is SettingIntent.Depth -> {
                model.userDepth = intent.userDepth
                // Re-reads the depth instead of echoing the intent: if a fixed depth is not in
                // deepLens, the index stays unchanged and the state shows the depth actually in
                // use.
                _viewStates.value = SettingState.UpdateDepth(model.userDepth)
            }
            is SettingIntent.FactoryReset -> {
                send(SettingEvent.UpdateFactorySetting(true))
                // factoryReset waits up to five seconds on a latch, so it must not run on the
                // caller's thread.
                thread {
                    try {
                        model.factoryReset()
                    } finally {
                        _viewStates.value = SettingState.UpdateDepth(model.userDepth)
                        send(SettingEvent.UpdateFactorySetting(false))
                    }
                }
            }
            is SettingIntent.SelfAdjust -> thread {
                // The progress callback runs on whichever thread selfAdjust reports from; send
                // moves each event to Main.
                model.selfAdjust { event ->
                    when (event) {
                        is ProgressEvent.ConfirmMax -> send(SettingEvent.UpdateSelfAdjust(false, 0))
                        is ProgressEvent.Progress -> send(SettingEvent.UpdateSelfAdjust(true, event.progress))
                        is ProgressEvent.Finish -> send(SettingEvent.UpdateSelfAdjust(false, 100))
                    }
                }
            }
        }
    }
}
