package home.top.menu.save

import base.BaseViewModel
import com.brinodex.plugin.vdsSave.SaveFormat
import home.draw.widget.ChannelType
import home.right.reference.ReferenceModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import utils.UsbConnect
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The Save tab's view model. Results go to the callbacks as (code, path): 0 saved, 1 the name
 * exists, 2 failed.
 */
class SaveVM(
    private val model: SaveModel,
    private val referenceModel: ReferenceModel
) : BaseViewModel() {

    private val _viewStates = MutableStateFlow<SaveState>(initState())
    val viewStates: StateFlow<SaveState> = _viewStates.asStateFlow()

    val displayChannels: List<ChannelType>
        get() = model.displayChannels

    val saveFormat: SaveFormat
        get() = model.saveFormat

    /** True while the oscilloscope is connected. */
    val oscConnect: Boolean
        get() = UsbConnect.io?.isConnected() == true

    fun getDefaultFileName(format: SaveFormat): String = model.getDefaultFileName(format)

    private fun initState() = SaveState.Init(
        displayChannels.indexOfFirst { it.ordinal == model.saveChannel }.coerceAtLeast(0),
        model.getDefaultFileName(model.saveFormat),
        model.saveFormat
    )

    fun onDispatch(intent: SaveIntent) {
        when (intent) {
            is SaveIntent.Init -> _viewStates.value = initState()
            is SaveIntent.SaveChannel -> displayChannels.getOrNull(intent.index)?.let {
                model.saveChannel = it.ordinal
                _viewStates.value = SaveState.UpdateChannel(intent.index)
            }
            is SaveIntent.SaveType -> {
                model.saveFormat = intent.format
                _viewStates.value = SaveState.UpdateType(intent.format)
            }
        }
    }

    fun saveFile(channel: ChannelType, saveName: String, callback: (Int, String) -> Unit) =
        model.saveFile(channel, saveName, callback)

    /**
     * Saves [type] to reference slot [refIndex] (0 to 3) and shows it there.
     */
    fun saveRef(type: ChannelType, refIndex: Int, callback: (Int, String) -> Unit) {
        model.saveRefFile(type, refIndex) { ok, file ->
            if (ok) referenceModel.bindDefaultRefToChannel(refIndex, file.absolutePath)
            callback(if (ok) 0 else 2, file.absolutePath)
        }
    }

    /**
     * Saves every channel shown, one after the other, under default names in the current format,
     * and hands over the result of each. Blocks the calling thread.
     */
    fun quickSave(callback: (List<Pair<Int, String>>) -> Unit) {
        val results = displayChannels.map { channel ->
            val latch = CountDownLatch(1)
            var result = 2 to ""
            model.saveFile(channel, model.getDefaultFileName(model.saveFormat)) { code, path ->
                result = code to path
                latch.countDown()
            }
            latch.await(QUICK_SAVE_TIMEOUT_S, TimeUnit.SECONDS)
            result
        }
        callback(results)
    }

    companion object {
        private const val QUICK_SAVE_TIMEOUT_S = 60L
    }
}
