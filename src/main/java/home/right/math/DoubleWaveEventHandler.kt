/*
 * Routes math events to double-wave update functions. The two factor events turn an index into a
 * ChannelType by ordinal, the sign event passes its value straight to the operation state, and
 * every other event kind is ignored.
 */
package home.right.math

import androidx.compose.runtime.MutableState

import home.draw.widget.ChannelType

/**
 * 处理双波形事件的处理器
 */
class DoubleWaveEventHandler(
    private val source1Delegate: MutableState<ChannelType>,
    private val source2Delegate: MutableState<ChannelType>,
    private val operationDelegate: MutableState<Int>
) : (MathEvent) -> Unit {

    override fun invoke(it: MathEvent) {
        when (it) {
            is MathEvent.UpdateFactor1 -> {
                // The index must lie within ChannelType.values(). An index outside that range
                // throws ArrayIndexOutOfBoundsException.
                updateDoubleWaveSource1(source1Delegate, ChannelType.values()[it.factor1])
            }

            is MathEvent.UpdateFactor2 -> {
                updateDoubleWaveSource2(source2Delegate, ChannelType.values()[it.factor2])
            }

            is MathEvent.UpdateSign -> {
                updateDoubleWaveOperation(operationDelegate, it.sign)
            }

            else -> {
            }
        }
    }
}
