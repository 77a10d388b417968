/*
 * On effect disposal, dispatches SetTriggerLevel to MainVM, creating it through Lazy if still
 * uninitialised.
 */
package home.right.bus

import androidx.compose.runtime.DisposableEffectResult

import kotlin.Lazy

import unnamed.MainIntent
import unnamed.MainVM

internal class BusInfoDisposable(val mainVM: Lazy<MainVM>) : DisposableEffectResult {
    override fun dispose() {
        mainVM.value.onDispatch(MainIntent.SetTriggerLevel)
    }
}
