/*
 * Koin definition function that builds a MathManageVm from two models, both resolved from the
 * scope it is given.
 */
package utils

import home.right.math.vm.MathManageVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MathManageVmSingle : (Scope, ParametersHolder) -> MathManageVm {

    override fun invoke(scopeArg: Scope, it: ParametersHolder): MathManageVm {

        // Both get() calls infer their types from the constructor parameters; the injection
        // parameters are not used.
        return with(scopeArg) {

            MathManageVm(
                model = get(),
                scaleModel = get()
            )
        }
    }
}
