/*
 * A mutable pair of a drawable name and display text, both held as String.
 */
package home.top.menu.measure

data class MeasureTypeRes(var drawable: String, var string: String)
