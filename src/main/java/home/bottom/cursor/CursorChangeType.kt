/*
 * Names the kinds of cursor change, as constants with no data.
 */
package home.bottom.cursor

enum class CursorChangeType {
    Switch,
    LocalData,
    Type,
    SelectedLine,
    PressState,
    ReloadData,
}
