/*
 * Holds display, selection and offset state in mutable flows, starting at false, false and zero.
 */
package home.draw.graph

import kotlinx.coroutines.flow.MutableStateFlow

class MathGraphVM {
    var display = MutableStateFlow(false)
    var selected = MutableStateFlow(false)
    var offset = MutableStateFlow(0)
}
