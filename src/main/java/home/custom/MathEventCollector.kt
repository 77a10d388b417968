/*
 * Connects the math view model's event stream to a MathEventHandler that writes into the given
 * content, horizontal scale and display states.
 */
package home.custom

import androidx.compose.runtime.MutableState

import com.brinodex.appstore.utils.collect_new

import home.right.math.vm.MathManageVm

internal suspend fun observeMathEvents(
    mathManageVm: Lazy<MathManageVm>,
    mathContent: MutableState<String>,
    mathHoriScale: MutableState<String>,
    mathDisplay: MutableState<Boolean>
){
    // Reading value creates the Lazy view model on first access.
    mathManageVm.value.viewEvents.collect_new(
        MathEventHandler(
            mathContent = mathContent,
            mathHoriScale = mathHoriScale,
            mathDisplay = mathDisplay
        )
    )

}
