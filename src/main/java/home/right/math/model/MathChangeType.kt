/*
 * Closed set of change events, each subclass carrying one mutable value, so a when over
 * MathChangeType can cover every case without an else branch.
 */
package home.right.math.model

import home.right.math.vm.MATHTYPE

sealed class MathChangeType {
    class Switch(var switch: Boolean) : MathChangeType()
    class ChannelClosed(var switch: Boolean) : MathChangeType()

    class Offset(var offset: Int) : MathChangeType()
    class VertScale(var scale: Int) : MathChangeType()
    class HoriScale(var scale: Int) : MathChangeType()
    class TypeChange(var mathType: MATHTYPE) : MathChangeType()
    class Reload(var info: ReloadType) : MathChangeType()
}
