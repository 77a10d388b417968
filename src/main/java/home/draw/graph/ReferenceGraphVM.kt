/*
 * Holds the display, selection and vertical-offset flows for reference channel chNum.
 */
package home.draw.graph

import kotlinx.coroutines.flow.MutableStateFlow

class ReferenceGraphVM(val chNum: Int) {
    var display = MutableStateFlow(false)
    var selected = MutableStateFlow(false)
    var verOffset = MutableStateFlow(0)
}
