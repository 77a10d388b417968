/*
 * Intents accepted by MainMenuTriggerCommonVM.onDispatch: set the hold-off time, set the trigger
 * mode, or reload both from the model.
 */
package home.top.trigger.common

import com.brinodex.instr.scope.trigger.ScopeTriggerModifier

sealed interface TriggerCommonIntent {
    /**
     * 设置触发扫抑时间
     */
    data class SetHoldOffTime(val holdOffTime: Long) : TriggerCommonIntent

    /**
     * 设置触发模式
     */
    data class SetMode(val type: ScopeTriggerModifier) : TriggerCommonIntent

    object reloadCommon : TriggerCommonIntent
}
