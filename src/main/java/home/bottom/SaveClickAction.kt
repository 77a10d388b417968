/*
 * A no-argument click handler that starts a quick save on the lazily obtained SaveVM and, if that
 * call throws, shows a localized failure toast.
 */
package home.bottom

import androidx.compose.runtime.MutableState
import home.top.menu.save.SaveVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import utils.LocalizationManager

class SaveClickAction(
    private val onClickToast: (String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val saveVmDelegate: Lazy<SaveVM>,
    private val enabledDelegate: MutableState<Boolean>
)  : ()->Unit{

    override fun invoke() {
        save()
    }

    private fun save() {
        // The try also covers the first read of the Lazy, so an exception while creating SaveVM is
        // reported like a failed save.
        try {
            saveVmDelegate.value.quickSave(quickSaveCallback(onClickToast, coroutineScope, enabledDelegate))
        }catch (e: Exception){
            onClickToast.invoke(LocalizationManager.getString("msgSaveFileFailed"))
            // The enabled flag is passed to resetEnabled inside a launched coroutine, after the
            // failure toast.
            coroutineScope.launch {
                resetEnabled(enabledDelegate)
            }
        }
    }
}
