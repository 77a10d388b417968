/*
 * Sealed cursor intents; the LoadData object carries no parameters.
 */
package home.bottom.cursor

sealed interface CursorIntent {
    object LoadData : CursorIntent
}
