/*
 * Holds horizontal view state in mutable flows: display, offset, zoom offset, and a navigation
 * indicator's center and length.
 */
package home.draw.graph

import kotlinx.coroutines.flow.MutableStateFlow

class HorizontalGraphVM {
    var display = MutableStateFlow(true)
    var offset = MutableStateFlow(0L)
    var zoomOffset = MutableStateFlow(0L)
    var navigationIndicatorCenter = MutableStateFlow(0L)
    var navigationIndicatorLength = MutableStateFlow(0)
}
