/*
 * Gives the grid a null content type for every in-range index.
 */
package home.top.autoMotive

class HintListItemsContentType(
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index]?.let { return null }
    }
}
