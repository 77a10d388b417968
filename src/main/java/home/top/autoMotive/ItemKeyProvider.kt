/*
 * Adapts a key function that takes an index and a channel into the index-only key lookup a lazy
 * grid calls, reading the channel from items.
 */
package home.top.autoMotive

import com.brinodex.vds.launch.automotive.ChannelConfig

class ItemKeyProvider (
    private val key: (Int, ChannelConfig) -> Any,
    private val items: List<ChannelConfig>
):(Int)-> Any {
    override operator fun invoke(index: Int): Any {
        return  key(
            index,
            items[index]
        )
    }
}
