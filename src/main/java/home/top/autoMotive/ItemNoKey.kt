package home.top.autoMotive

import com.brinodex.vds.launch.automotive.ChannelConfig

/**
 * Always returns null; an index outside items still throws.
 */
class ItemNoKey(private val items: List<ChannelConfig>) :(Int)-> Any? {
    override fun invoke(index: Int): Any? {
        // Item is read only for the index check; no content type is given
        items[index]
        return null
    }
}
