/*
 * Hooks the main view model's event stream to a MainEventHandler that clears four status flags.
 */
package home.custom

import androidx.compose.runtime.MutableState

import com.brinodex.appstore.utils.collect_new

import unnamed.MainVM

internal suspend fun observeMainEvents(
    mainVM: Lazy<MainVM>,
    mathStatus: MutableState<Boolean>,
    refStatus: MutableState<Boolean>,
    s1Status: MutableState<Boolean>,
    s2Status: MutableState<Boolean>
) {
    // Reading value creates the Lazy view model on first access, inside this suspend function,
    // before its viewEvents are passed to collect_new.
    mainVM.value.viewEvents.collect_new(
        MainEventHandler(
            mathStatus = mathStatus,
            refStatus = refStatus,
            s1Status = s1Status,
            s2Status = s2Status
        )
    )
}
