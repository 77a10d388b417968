package home.right.trigger

import base.BaseViewModel
import base.ISubscriber
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.TriggerChangeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * View model of the trigger-level slider: source arrows, drag to set the level, and the level text
 * of the top bar. Follows the model's trigger, decode and acquisition changes.
 */
class TriggerLevelVm(private val model: TriggerLevelModel) : BaseViewModel() {

    private val _viewEvents: MutableSharedFlow<List<TriggerLeveEvent>> = SharedFlowEvents()
    val viewEvents: SharedFlow<List<TriggerLeveEvent>> = _viewEvents.asSharedFlow()

    init {
        model.registerSubscriber(object : ISubscriber<TriggerLevelChangeEvent> {
            override fun notify(type: TriggerLevelChangeEvent) {
                when (type) {
                    is TriggerLevelChangeEvent.Trigger -> {
                        // A new trigger type decides whose levels the slider edits.
                        if (type.event.type == TriggerChangeType.Type) {
                            followTriggerType()
                        }
                        emitSourceAndLevel()
                    }
                    is TriggerLevelChangeEvent.Decode -> emitSourceAndLevel()
                    TriggerLevelChangeEvent.ShowView -> emitShowView()
                    TriggerLevelChangeEvent.Mode -> emitSourceAndLevel()
                }
            }
        })
    }

    fun onDispatch(intent: TriggerLeveIntent) {
        when (intent) {
            TriggerLeveIntent.GetShowView -> {
                emitShowView()
                emitSource()
            }
            TriggerLeveIntent.GetTriggerLevel -> emitLevel()
            TriggerLeveIntent.GetTriggerSource -> emitSource()
            TriggerLeveIntent.UpSource -> {
                val n = model.getChannelSize()
                model.source = (model.source - 1 + n) % n
                emitSourceAndLevel()
            }
            TriggerLeveIntent.DownSource -> {
                val n = model.getChannelSize()
                model.source = (model.source + 1) % n
                emitSourceAndLevel()
            }
            is TriggerLeveIntent.SetTriggerLevel -> {
                if (intent.height <= 0) return
                // The drag delta is in pixels of the slider; the level moves in screen pixels,
                // and dragging up raises it.
                val scaled = (intent.offset * model.getScreenHeight() / intent.height).toInt()
                model.levelPix = model.getLimitPix(model.levelPix - scaled)
                emitLevel()
            }
            is TriggerLeveIntent.Mode -> {
                followTriggerType()
                emitSourceAndLevel()
            }
        }
    }

    /** Edge and pulse triggers edit the trigger levels, a bus trigger the levels of that bus. */
    private fun followTriggerType() {
        val mode = when (model.getTriggerType()) {
            ScopeTriggerType.S1 -> TriggerLevelMode.DecodeS1
            ScopeTriggerType.S2 -> TriggerLevelMode.DecodeS2
            else -> TriggerLevelMode.Trigger
        }
        if (model.mode != mode) model.mode = mode
    }

    private fun emitShowView() {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(TriggerLeveEvent.UpdateShowView(model.levelDisplay))
        }
    }

    private fun emitSource() {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(TriggerLeveEvent.UpdateTriggerSource(model.source))
        }
    }

    private fun emitLevel() {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(TriggerLeveEvent.UpdateTriggerLevelStr(model.levelStr))
        }
    }

    private fun emitSourceAndLevel() {
        emitSource()
        emitLevel()
    }
}
