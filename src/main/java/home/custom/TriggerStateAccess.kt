package home.custom

import androidx.compose.runtime.MutableState
import home.right.bus.BusVM
import home.right.trigger.TriggerLevelVm
import home.right.trigger.UserTriggerType

// View-model access and state reads and writes used by the trigger button's collectors.

internal fun busS1VmOf(vm: Lazy<BusVM>): BusVM = vm.value

internal fun busS2VmOf(vm: Lazy<BusVM>): BusVM = vm.value

internal fun triggerLevelVmOf(vm: Lazy<TriggerLevelVm>): TriggerLevelVm = vm.value

internal fun readType(state: MutableState<UserTriggerType>): UserTriggerType = state.value

internal fun setTriggerText(state: MutableState<String>, value: String) {
    state.value = value
}
