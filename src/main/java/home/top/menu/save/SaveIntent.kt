package home.top.menu.save

import com.brinodex.plugin.vdsSave.SaveFormat

/**
 * What the Save tab asks of SaveVM; SaveChannel carries an index into SaveVM.displayChannels.
 */
sealed interface SaveIntent {
    object Init : SaveIntent
    data class SaveChannel(val index: Int) : SaveIntent
    data class SaveType(val format: SaveFormat) : SaveIntent
}
