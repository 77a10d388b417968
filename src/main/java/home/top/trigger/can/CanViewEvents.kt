/*
 * Collects the bus view model's viewEvents with a CanViewEventHandler bound to the four CAN field
 * states. Being a suspend function, it must be called from a coroutine.
 */
package home.top.trigger.can

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.right.bus.BusVM

internal suspend fun collectCanViewEvents(
    vm: BusVM,
    conditionState: MutableState<Int>,
    idState: MutableState<String>,
    dlcState: MutableState<String>,
    dataState: MutableState<String>,
) {
    vm.viewEvents.collect_new(
        CanViewEventHandler(
            vm = vm,
            conditionState = conditionState,
            idState = idState,
            dlcState = dlcState,
            dataState = dataState,
        )
    )
}
