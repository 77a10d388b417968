/*
 * Key callback that looks up item in radixKeyTypeMap and sends index to onNumEdit, or a delete to
 * onBack; unmapped or other types do nothing.
 */
package home.custom.radixKeyboard

class NumKeyAction(private val item: String, private val index: Int) : () -> Unit {
    override fun invoke() {
        when (radixKeyTypeMap[item]) {
            RadixKey.NumModeBtn, RadixKey.Num9Btn, RadixKey.RadixBtn, RadixKey.DotBtn -> editFrameBtnClickListener?.onNumEdit(index)
            RadixKey.DeleteBtn -> editFrameBtnClickListener?.onBack()
            else -> {}
        }
    }
}
