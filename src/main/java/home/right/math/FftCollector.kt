/*
 * Suspends while the FFT view model's view events are fed to an FftEventHandler, which passes the
 * format, source channel and window to update functions along with their Compose states.
 */
package home.right.math

import androidx.compose.runtime.MutableState

import com.brinodex.appstore.utils.collect_new

import home.draw.widget.ChannelType
import home.right.math.vm.MathManageVm

suspend fun collectFftEvents(
    mathManageVm: Lazy<MathManageVm>,
    fftDelegate: MutableState<Int>,
    sourceDelegate: MutableState<ChannelType>,
    windowDelegate: MutableState<Int>
) {
    fftMathManageVm(mathManageVm).viewEvents.collect_new(
        FftEventHandler(fftDelegate, sourceDelegate, windowDelegate)
    )
}
