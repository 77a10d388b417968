package home.bottom.phasescale

import base.BaseViewModel
import base.ISubscriber
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.plugin.phasescale.PhaseScaleChangeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * View model of the phase-scale switch and dialog. Setting the switch sends no UpdateSwitch back:
 * the bar's collector answers each UpdateSwitch with SetSwitch, so an echo would go round for ever.
 * UpdateSwitch goes out when asked for and when the saved settings are reloaded.
 */
class PhaseScaleVm(val model: PhaseScaleModel) : BaseViewModel() {

    private val _viewEvents: MutableSharedFlow<List<PhaseScaleEvent>> = SharedFlowEvents()
    val viewEvents: SharedFlow<List<PhaseScaleEvent>> = _viewEvents.asSharedFlow()

    init {
        model.registerSubscriber(object : ISubscriber<PhaseScaleChangeType> {
            override fun notify(type: PhaseScaleChangeType) {
                when (type) {
                    is PhaseScaleChangeType.Cylinder -> emit(PhaseScaleEvent.UpdateCylinder(type.cylinder))
                    is PhaseScaleChangeType.Angle -> emit(PhaseScaleEvent.UpdateAngle(type.angle))
                    PhaseScaleChangeType.ReloadData -> emit(
                        PhaseScaleEvent.UpdateSwitch(model.switch),
                        PhaseScaleEvent.UpdateCylinder(model.cylinder),
                        PhaseScaleEvent.UpdateAngle(model.angle)
                    )
                    else -> {}
                }
            }
        })
    }

    fun onDispatch(intent: PhaseScaleIntent) {
        when (intent) {
            PhaseScaleIntent.GetSwitch -> emit(PhaseScaleEvent.UpdateSwitch(model.switch))
            PhaseScaleIntent.GetCylinder -> emit(PhaseScaleEvent.UpdateCylinder(model.cylinder))
            PhaseScaleIntent.GetAngle -> emit(PhaseScaleEvent.UpdateAngle(model.angle))
            is PhaseScaleIntent.SetSwitch -> model.switch = intent.data
            // the model reports the new value, which goes out as its Update event
            is PhaseScaleIntent.SetCylinder -> model.cylinder = intent.data
            is PhaseScaleIntent.SetAngle -> model.angle = intent.data
        }
    }

    private fun emit(vararg events: PhaseScaleEvent) {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(*events)
        }
    }
}
