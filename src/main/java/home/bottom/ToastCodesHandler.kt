/*
 * Acts as a function over pairs of code and text: it builds one toast message from all pairs,
 * passes it to onClickToast, then sets enabled back to true one second later.
 */
package home.bottom

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ToastCodesHandler(private val onClickToast: (String) -> Unit,
                                 private val coroutineScope: CoroutineScope,
                                 private val enabled: MutableState<Boolean>
) : (List<Pair<Int, String>>) -> Unit {
    override fun invoke(codes: List<Pair<Int, String>>) {
        var str = ""
        codes.forEach {
            // Each entry adds a trailing newline, so two pairs give "first\nsecond\n", and an
            // empty list passes an empty string.
            str += getToastStrByCode(it.first,it.second) + "\n"
        }
        onClickToast(str)
        // The delay is launched rather than awaited, so invoke returns at once and the flag is set
        // later in the given scope.
        coroutineScope.launch {
            delay(1000)
            setEnabled(enabled, true)
        }
    }
}
