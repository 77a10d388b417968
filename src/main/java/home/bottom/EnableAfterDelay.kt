/*
 * Suspends the caller for one second, then sets enabled to true.
 */
package home.bottom

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun enableAfterDelay(enabled: MutableState<Boolean>) {
    delay(1000)
    setEnabled(enabled, true)
}
