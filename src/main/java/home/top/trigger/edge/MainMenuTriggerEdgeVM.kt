/*
 * Bridges the view and the shared trigger model for edge triggering. Set intents write coupling or
 * slope into the model only when the value differs. The reload intent copies both values into
 * fields and emits them as one status event from a coroutine on the main dispatcher. Setters emit
 * nothing, so the view must dispatch reloadEdge to see the current values, and init does this once
 * at creation.
 */
package home.top.trigger.edge

import base.BaseViewModel
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import home.right.trigger.TriggerModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class MainMenuTriggerEdgeVM(
    val triggerModel: TriggerModel
) : BaseViewModel() {

    /**
     * Snapshot from the last reload, used only to build the emitted event.
     */
    private var coupling: Int = 0
    private var slope: Int = 0

    private val _viewEvents = SharedFlowEvents<List<TriggerEdgeEvent>>()
    val viewEvents = _viewEvents.asSharedFlow()

    fun onDispatch(intent: TriggerEdgeIntent) {
        when (intent) {
            is TriggerEdgeIntent.SetCoupling -> {
                val oldValue = triggerModel.triggerCoupling
                val newValue = intent.coupling
                if (oldValue != newValue) {
                    triggerModel.triggerCoupling = newValue
                }
            }
            is TriggerEdgeIntent.SetSlope -> {
                val oldValue = triggerModel.triggerEdgeSlope
                val newValue = intent.slope

                if (oldValue != newValue) {
                    triggerModel.triggerEdgeSlope = newValue
                }
            }
            TriggerEdgeIntent.reloadEdge -> reloadEdge()
        }
    }

    private fun reloadEdge() {
        coupling = triggerModel.triggerCoupling
        slope = triggerModel.triggerEdgeSlope
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(TriggerEdgeEvent.CheckEdgeStatus(coupling, slope))
        }
    }

    init {
        onDispatch(TriggerEdgeIntent.reloadEdge)
    }
}
