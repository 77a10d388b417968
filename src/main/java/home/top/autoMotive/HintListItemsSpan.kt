/*
 * Adapts a span function that also takes the item string to the grid's two-argument span form.
 */
package home.top.autoMotive

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class HintListItemsSpan(
    private val span: (LazyGridItemSpanScope, Int, String) -> GridItemSpan,
    private val items: List<String>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(span: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // this.span is the stored function, while span is the scope parameter; items[index] throws
        // when out of range.
        return this.span(span, index, items[index])
    }
}
