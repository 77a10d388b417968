/*
 * Suspends while the math-dialog view model's view events are fed to a MathViewEventHandler, which
 * passes the math type and basis value to update functions along with their Compose states.
 */
package home.right.math

import androidx.compose.runtime.MutableState

import com.brinodex.appstore.utils.collect_new

import home.right.math.vm.MATHTYPE
import home.right.math.vm.MathManageVm

suspend fun collectMathDialogViewEvents(
    mathManageVm: Lazy<MathManageVm>,
    typeDelegate: MutableState<MATHTYPE>,
    basisDelegate: MutableState<Int>
) {
    mathDialogMathManageVm(mathManageVm).viewEvents.collect_new(
        MathViewEventHandler(
            typeDelegate, basisDelegate
        )
    )
}
