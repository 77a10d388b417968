/*
 * Builds each grid key by passing the index and its item to key.
 */
package home.top.autoMotive

class AltListItemsKey(
    private val key: (Int, String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
