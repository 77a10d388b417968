/*
 * Handles a Save click. With no channel selected, it shows the save-failed toast. Otherwise it
 * asks the lazily obtained view model to save the file under the selected channel and the entered
 * name. The missing-channel branch and any exception thrown while saving both show that toast and
 * launch a coroutine on the given scope that sets the enabled state back to true after one second.
 */
package home.top.menu.save

import androidx.compose.runtime.MutableState
import home.draw.widget.ChannelType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import utils.LocalizationManager

/**
 * Click handler for Save button.
 */
class SaveViewSaveClick(
    private val onClickToast: (String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val saveCallback: (Int, String) -> Unit,
    private val selectedChannelDelegate: MutableState<ChannelType?>,
    private val enabledDelegate: MutableState<Boolean>,
    private val vmDelegate: Lazy<SaveVM>,
    private val saveNameDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        try {
            if (getSelectedChannel(selectedChannelDelegate) == null) {
                onClickToast(LocalizationManager.getString("msgSaveFailed"))
                coroutineScope.launch {
                    enableSaveCallbackAfterDelay(enabledDelegate)
                }
            } else {
                // This path leaves the enabled state as it is and hands saveCallback to saveFile
                // as its callback.
                getVm(vmDelegate).saveFile(
                    channel = getSelectedChannel(selectedChannelDelegate)!!,
                    saveName = getSaveName(saveNameDelegate), // ✅ passing the input text
                    callback = saveCallback
                )
            }
        } catch (e: Exception) {
            onClickToast(LocalizationManager.getString("msgSaveFailed"))
            coroutineScope.launch {
                enableSaveCallbackAfterDelay(enabledDelegate)
            }
        }
    }
}
