/*
 * Callback that forwards an Enter press to editFrameBtnClickListener.onEnter, skipped while null.
 */
package home.custom.radixKeyboard

object EnterAction : () -> Unit {
    override fun invoke() {
        editFrameBtnClickListener?.onEnter()
    }
}
