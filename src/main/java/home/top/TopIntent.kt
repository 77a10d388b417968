/*
 * Two sealed intent cases, each carrying a single Int index.
 */
package home.top

sealed interface TopIntent {
    data class SetMenuIndex(val index: Int) : TopIntent

    data class SetSettingIndex(val index: Int) : TopIntent
}
