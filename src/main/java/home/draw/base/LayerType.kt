/*
 * Layers with draw and touch order; touch order defaults to draw order.
 */
package home.draw.base

enum class LayerType(val drawSerialNum: Int, val touchSerialNum: Int = drawSerialNum) {
	Background(0),
	Waveform(2),
	Cursor(4),
	Widgets(5),
	Empty(99),
	PhaseScale(12),
	BusData(2),
}
