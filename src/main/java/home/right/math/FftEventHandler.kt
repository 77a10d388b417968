/*
 * Routes math events to FFT update functions. Format and window pass through as integers, the
 * source index becomes a ChannelType by ordinal, and other event kinds are ignored.
 */
package home.right.math

import androidx.compose.runtime.MutableState

import home.draw.widget.ChannelType

/**
 * 处理FFT事件的处理器
 */
class FftEventHandler(
    private val fftDelegate: MutableState<Int>,
    private val sourceDelegate: MutableState<ChannelType>,
    private val windowDelegate: MutableState<Int>
) : (MathEvent) -> Unit {

    override fun invoke(it: MathEvent) {
        when (it) {
            is MathEvent.UpdateFormat -> {
                updateFftFormat(fftDelegate, it.format)
            }

            is MathEvent.UpdateSource -> {
                // An index outside ChannelType.values() throws ArrayIndexOutOfBoundsException.
                updateFftSource(sourceDelegate, ChannelType.values()[it.source])
            }

            is MathEvent.UpdateWindow -> {
                updateFftWindow(windowDelegate, it.window)
            }

            else -> {
            }
        }
    }
}
