/*
 * Koin definition function that builds a SaveVM from two models resolved from the scope it is
 * given.
 */
package utils

import home.top.menu.save.SaveVM
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SaveVmSingle : (Scope, ParametersHolder) -> SaveVM {

    override fun invoke(scopeArg: Scope, it: ParametersHolder): SaveVM {

        // Both get() calls resolve by inferred type, so both models must be declared; injection
        // parameters are ignored.
        return with(scopeArg) {

            SaveVM(
                model = get(),
                referenceModel = get()
            )
        }
    }
}
