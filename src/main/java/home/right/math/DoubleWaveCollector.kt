/*
 * Suspends while the double-wave view model's view events are fed to a DoubleWaveEventHandler,
 * which passes the two source channels and the operation to update functions along with their
 * Compose states.
 */
package home.right.math

import androidx.compose.runtime.MutableState

import com.brinodex.appstore.utils.collect_new

import home.draw.widget.ChannelType
import home.right.math.vm.MathManageVm

suspend fun collectDoubleWaveEvents(
    mathManageVm: Lazy<MathManageVm>,
    source1Delegate: MutableState<ChannelType>,
    source2Delegate: MutableState<ChannelType>,
    operationDelegate: MutableState<Int>
) {
    doubleWaveMathManageVm(mathManageVm).viewEvents.collect_new(
        DoubleWaveEventHandler(source1Delegate, source2Delegate, operationDelegate)
    )
}
