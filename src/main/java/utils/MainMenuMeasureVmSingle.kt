/*
 * Koin definition function that builds the measure menu view model from a single model resolved
 * from the scope.
 */
package utils

import home.top.menu.measure.MainMenuMeasureVM
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MainMenuMeasureVmSingle : (Scope, ParametersHolder) -> MainMenuMeasureVM {

    override fun invoke(scopeArg: Scope, it: ParametersHolder): MainMenuMeasureVM {

        // The type for get() is inferred from the measureModel parameter; the injection parameters
        // are never read.
        return with(scopeArg) {

            MainMenuMeasureVM(
                measureModel = get()
            )
        }
    }
}
