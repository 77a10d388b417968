/*
 * Builds a TopVm for Koin by resolving its three models from the given scope, without using the
 * passed parameters.
 */
package utils

import home.top.TopVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TopVmSingle : (Scope, ParametersHolder) -> TopVm {

    override fun invoke(scopeArg: Scope, it: ParametersHolder): TopVm {

        // Needs topModel, referenceModel and horizontalModel registered.
        return with(scopeArg) {

            // Each get() resolves the type of the constructor parameter it fills.
            TopVm(
                topModel = get(),
                refModel = get(),
                horizontalModel = get()
            )
        }
    }
}
