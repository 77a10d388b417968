/*
 * Three icon states whose ordinals index the time-trigger icon list, so their order matters.
 */
package home.draw.widget

enum class WidgetHTriggerIconState {
    Normal,
    Left,
    Right
}
