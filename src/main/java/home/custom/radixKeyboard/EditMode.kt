/*
 * Lists the three keyboard modes; RadixKeyboardData defaults to Radix.
 */
package home.custom.radixKeyboard

enum class EditMode {
    Radix, Number, Baud,
}
