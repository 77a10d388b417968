/*
 * Adapts a span function that also needs the channel into the two-argument span lookup a lazy grid
 * calls, reading the channel from items by index.
 */
package home.top.autoMotive

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.brinodex.vds.launch.automotive.ChannelConfig

class ItemSpanProvider (
    private val span: (LazyGridItemSpanScope, Int, ChannelConfig) -> GridItemSpan,
    private val items: List<ChannelConfig>
):(LazyGridItemSpanScope, Int)->GridItemSpan{
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan {
        // An index beyond the end of items throws before span is called.
        return  span(
            scope,
            index,
            items[index]
        )
    }
}
