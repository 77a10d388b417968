/*
 * Helpers for the math dialog code. The three view-model getters all read the same Lazy, so the
 * view model is created on the first call and returned by every later call. Each update function
 * writes one MutableState, which makes its Compose readers recompose.
 */
package home.right.math

import androidx.compose.runtime.MutableState
import home.draw.widget.ChannelType
import home.right.math.vm.MATHTYPE
import home.right.math.vm.MathManageVm

// View-model access and state writes used by the math collectors and their event handlers.

internal fun mathDialogMathManageVm(vm: Lazy<MathManageVm>) = vm.value

/**
 * Identical to mathDialogMathManageVm.
 */
internal fun doubleWaveMathManageVm(vm: Lazy<MathManageVm>) = vm.value

internal fun fftMathManageVm(vm: Lazy<MathManageVm>) = vm.value

internal fun updateMathDialogType(state: MutableState<MATHTYPE>, value: MATHTYPE) {
    state.value = value
}

/**
 * No range check: any Int is stored as given.
 */
internal fun updateMathDialogBasis(state: MutableState<Int>, value: Int) {
    state.value = value
}

internal fun updateDoubleWaveSource1(state: MutableState<ChannelType>, value: ChannelType) {
    state.value = value
}

internal fun updateDoubleWaveSource2(state: MutableState<ChannelType>, value: ChannelType) {
    state.value = value
}

internal fun updateDoubleWaveOperation(state: MutableState<Int>, value: Int) {
    state.value = value
}

internal fun updateFftFormat(state: MutableState<Int>, value: Int) {
    state.value = value
}

internal fun updateFftSource(state: MutableState<ChannelType>, value: ChannelType) {
    state.value = value
}

internal fun updateFftWindow(state: MutableState<Int>, value: Int) {
    state.value = value
}
