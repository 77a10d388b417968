/*
 * Exposes the trigger hold-off and mode settings of a TriggerModel to the view. Set intents write
 * to the model only when the value differs. reloadCommon copies the model's values into private
 * fields and publishes them as a new CheckCommonStatus on viewStates. The init block runs that
 * reload, so the first collected state matches the model rather than the defaults.
 */
package home.top.trigger.common

import base.BaseViewModel
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier
import home.right.trigger.TriggerModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MainMenuTriggerCommonVM(
    private val triggerModel: TriggerModel
) : BaseViewModel() {

    //如果要添加含有条件逻辑的holdOff，在这里更改或添加属性
    val holdOffTimeMin: Long
        get() = triggerModel.holdOffTimeMin

    val holdOffTimeMax: Long
        get() = triggerModel.holdOffTimeMax


    /**
     * Cached copy of the model value; the 200 default is replaced during init.
     */
    private var holdOffTime = 200L

    private var mode = ScopeTriggerModifier.Auto

    private val _viewStates = MutableStateFlow<TriggerCommonState>(TriggerCommonState.CheckCommonStatus())
    val viewStates: StateFlow<TriggerCommonState> = _viewStates.asStateFlow()

    init {
        onDispatch(TriggerCommonIntent.reloadCommon)
    }

    fun onDispatch(intent: TriggerCommonIntent) {
        when (intent) {
            is TriggerCommonIntent.SetHoldOffTime -> {
                if(triggerModel.holdOffTime != intent.holdOffTime){
                    // viewStates isn't changed here; it changes only after a reloadCommon
                    // dispatch.
                    triggerModel.holdOffTime = intent.holdOffTime
                }
            }

            is TriggerCommonIntent.SetMode -> {
                if(triggerModel.triggerMode != intent.type){
                    triggerModel.triggerMode = intent.type
                }
            }

            TriggerCommonIntent.reloadCommon ->{
                reloadCommon()
            }
        }
    }

    private fun reloadCommon(){
        holdOffTime = triggerModel.holdOffTime
        mode = triggerModel.triggerMode
        _viewStates.value = TriggerCommonState.CheckCommonStatus().copy(holdOffTime = this.holdOffTime,
            mode = this.mode)
    }
}
