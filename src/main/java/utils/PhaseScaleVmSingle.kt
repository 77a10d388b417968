/*
 * Koin definition function that builds a PhaseScaleVm from one model resolved from the scope.
 */
package utils

import home.bottom.phasescale.PhaseScaleVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PhaseScaleVmSingle : (Scope, ParametersHolder) -> PhaseScaleVm {

    override fun invoke(scopeArg: Scope, it: ParametersHolder): PhaseScaleVm {

        // get() infers the model type from the constructor parameter; neither the parameters
        // holder nor any qualifier is used.
        return with(scopeArg) {

            PhaseScaleVm(
                model = get()
            )
        }
    }
}
