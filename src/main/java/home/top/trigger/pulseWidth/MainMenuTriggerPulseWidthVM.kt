/*
 * Bridges the view and the shared trigger model for pulse-width triggering. Set intents write
 * condition, polarity or time value into the model only when the value changes. The reload intent
 * snapshots all three and emits them as one status event on the main dispatcher. The bounds for
 * the time value are read live from the model rather than stored. Setters emit nothing, so the
 * view must dispatch reloadPulse to see the model's current state.
 */
package home.top.trigger.pulseWidth

import base.BaseViewModel
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import home.right.trigger.TriggerModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class MainMenuTriggerPulseWidthVM(
    val triggerModel: TriggerModel
) : BaseViewModel() {

    private var condition: Int = 0
    private var polarity: Int = 0
    private var timeValue: Long = 0

    private val _viewEvents = SharedFlowEvents<List<TriggerPulseEvent>>()
    val viewEvents = _viewEvents.asSharedFlow()
    /**
     * Reloads at construction so the first status event reflects the model's values when the view
     * model is created.
     */
    init {
        onDispatch(TriggerPulseIntent.reloadPulse)
    }
    /**
     * Recomputed from the model on every read, so a range change in the model shows without a
     * reload.
     */
    val timeValueMin: Long
        get() = triggerModel.triggerTimeValueMin
    val timeValueMax: Long
        get() = triggerModel.triggerTimeValueMax

    fun onDispatch(intent: TriggerPulseIntent) {
        when (intent) {
            is TriggerPulseIntent.SetCondition -> {
                val oldValue = triggerModel.triggerCondition
                val newValue = intent.condition

                if (oldValue != newValue) {
                    triggerModel.triggerCondition = newValue
                }
            }
            is TriggerPulseIntent.SetPolarity -> {
                val oldValue = triggerModel.triggerPolarity
                val newValue = intent.polarity

                if (oldValue != newValue) {
                    triggerModel.triggerPolarity = newValue
                }
            }
            is TriggerPulseIntent.SetTimeValue -> {
                val oldValue = triggerModel.triggerTimeValue
                val newValue = intent.timeValue

                if (oldValue != newValue) {
                    triggerModel.triggerTimeValue = newValue
                }
            }
            TriggerPulseIntent.reloadPulse -> reloadPulseWidth()
        }
    }

    private fun reloadPulseWidth() {
        condition = triggerModel.triggerCondition
        polarity = triggerModel.triggerPolarity
        timeValue = triggerModel.triggerTimeValue

        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(TriggerPulseEvent.CheckPulseStatus(condition, polarity, timeValue))
        }
    }
}
