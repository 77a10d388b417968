/*
 * Routes math events for the math dialog. A type event updates the MATHTYPE state, a veriMode
 * event updates the basis state, and all other event kinds are dropped without effect.
 */
package home.right.math

import androidx.compose.runtime.MutableState

import home.right.math.vm.MATHTYPE

/**
 * 处理数学视图事件的处理器
 */
class MathViewEventHandler(
    private val typeDelegate: MutableState<MATHTYPE>,
    private val basisDelegate: MutableState<Int>
) : (MathEvent) -> Unit {
    override fun invoke(event: MathEvent) {
        when (event) {
            is MathEvent.UpdateMathType -> {
                updateMathDialogType(typeDelegate, event.type)
            }

            is MathEvent.UpdateVeriMode -> {
                updateMathDialogBasis(basisDelegate, event.veriMode)
            }

            else -> {
            }
        }
    }
}
