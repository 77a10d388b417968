/*
 * Measure menu state; its only value is the singleton `empty`.
 */
package home.top.menu.measure

sealed class MeasureState {
    object empty : MeasureState()
}
