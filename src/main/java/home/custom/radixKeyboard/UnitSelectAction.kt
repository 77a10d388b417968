/*
 * Key callback that maps a unit label to index 0, 1 or 2 for onUnitSelect; any other label, even
 * empty, gives 2.
 */
package home.custom.radixKeyboard

class UnitSelectAction(private val item: String) : () -> Unit {
    override fun invoke() {
        val unitButtonIndex = when (item) {
            "b/s" -> 0
            "kb/s" -> 1
            else -> 2
        }
        editFrameBtnClickListener?.onUnitSelect(unitButtonIndex)
    }
}
