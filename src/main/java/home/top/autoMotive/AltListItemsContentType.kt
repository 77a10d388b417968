/*
 * Supplies the grid's content type per index; each in-range index yields null.
 */
package home.top.autoMotive

class AltListItemsContentType(
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        @Suppress("UNUSED_EXPRESSION")
        items[index]?.let { return null }

        return null
    }
}
