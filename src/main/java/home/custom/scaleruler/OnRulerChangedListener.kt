/*
 * Callback interface that receives a value, a unit string and an item value.
 */
package home.custom.scaleruler

interface OnRulerChangedListener {
    fun rulerChanged(value:Double, unit: String, itemValue: Double)
}
