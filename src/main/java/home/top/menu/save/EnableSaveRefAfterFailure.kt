package home.top.menu.save

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Sets the enabled state back to true after one second.
 */
suspend fun enableSaveRefAfterFailure(enabledDelegate: MutableState<Boolean>) {
    // delay takes milliseconds, so 1000 gives the one-second wait.
    delay(1000)
    setEnabled(enabledDelegate, true)
}
