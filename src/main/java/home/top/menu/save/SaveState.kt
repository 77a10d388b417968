package home.top.menu.save

import com.brinodex.plugin.vdsSave.SaveFormat

/**
 * The Save tab's state; saveChannel is an index into SaveVM.displayChannels. Data classes, so an
 * unchanged state is not emitted again.
 */
sealed class SaveState {
    data class Init(val saveChannel: Int, val saveName: String, val saveType: SaveFormat) : SaveState()
    data class UpdateChannel(val saveChannel: Int) : SaveState()
    data class UpdateType(val saveType: SaveFormat) : SaveState()
}
