/*
 * Feeds the view events of the S2 bus view model to an S2EventHandler built from both display
 * flags and the bus type; reading value creates the BusVM on first use.
 */
package home.custom

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import com.brinodex.instr.scope.decode.BusType
import home.right.bus.BusVM

suspend fun collectS2ViewEvents(
    busS2VM: Lazy<BusVM>,
    s1Display: MutableState<Boolean>,
    s2Display: MutableState<Boolean>,
    s2Type: MutableState<BusType>
) {
    busS2VM.value.viewEvents.also {
        it.collect_new(S2EventHandler(
            s1Display, s2Display, s2Type
        ))
    }
}
