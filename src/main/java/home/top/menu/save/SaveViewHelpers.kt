/*
 * Thin top-level helpers that read or write Compose MutableState holders passed in by the caller,
 * so the click and collector classes share the same holders instead of keeping copies.
 * saveTypeThread wraps an existing SaveVM in lazyOf, builds a SaveViewSaveClick from the same
 * holders and invokes it at once.
 */
package home.top.menu.save

import androidx.compose.runtime.MutableState
import com.brinodex.plugin.vdsSave.SaveFormat
import home.draw.widget.ChannelType
import kotlinx.coroutines.CoroutineScope

// Accessors of the Save tab's states, as the click and state collector classes call them.

fun setEnabled(enabled: MutableState<Boolean>, value: Boolean) {
    enabled.value = value
}

/**
 * Reading value resolves the Lazy, so the SaveVM is created on the first call, not when the
 * delegate was made.
 */
fun getVm(vmDelegate: Lazy<SaveVM>): SaveVM = vmDelegate.value

/**
 * Null means no channel has been chosen, so callers must handle that case.
 */
fun getSelectedChannel(selectedChannel: MutableState<ChannelType?>): ChannelType? = selectedChannel.value

fun setSelectedChannel(selectedChannel: MutableState<ChannelType?>, channel: ChannelType) {
    selectedChannel.value = channel
}

fun getSaveName(saveName: MutableState<String>): String = saveName.value

fun setSaveName(saveName: MutableState<String>, name: String) {
    saveName.value = name
}

fun setType(type: MutableState<SaveFormat?>, format: SaveFormat) {
    type.value = format
}

/**
 * The Save button's work, run on a worker thread by SaveView.
 */
fun saveTypeThread(
    onClickToast: (String) -> Unit,
    coroutineScope: CoroutineScope,
    saveCallback: (Int, String) -> Unit,
    selectedChannel: MutableState<ChannelType?>,
    enabled: MutableState<Boolean>,
    vm: SaveVM,
    saveName: MutableState<String>
) = SaveViewSaveClick(onClickToast, coroutineScope, saveCallback, selectedChannel, enabled, lazyOf(vm), saveName)()

/**
 * These three only forward the enabled holder to their enable functions; being suspend, they must
 * be called from a coroutine.
 */
suspend fun saveCallbackEnable(enabled: MutableState<Boolean>) = enableSaveCallbackAfterDelay(enabled)

suspend fun saveRefFailEnable(enabled: MutableState<Boolean>) = enableSaveRefAfterFailure(enabled)

suspend fun saveRefCatchEnable(enabled: MutableState<Boolean>) = enableSaveRefAfterDelay(enabled)
