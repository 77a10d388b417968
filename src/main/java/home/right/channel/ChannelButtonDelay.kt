/*
 * Re-enables a channel button by setting its state true after a 500 ms suspend.
 */
package home.right.channel

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun enableChannelButtonAfterDelay(enabled: MutableState<Boolean>) {
    delay(500L)
    enabled.value = true
}
