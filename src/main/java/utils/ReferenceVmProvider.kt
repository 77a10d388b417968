/*
 * Koin factory function that constructs a ReferenceVm from the ReferenceModel resolved in the
 * scope, with no use of parameters.
 */
package utils

import home.right.reference.ReferenceModel
import home.right.reference.ReferenceVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReferenceVmProvider : (Scope, ParametersHolder) -> ReferenceVm {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ReferenceVm =
        ReferenceVm(
            scope.get<ReferenceModel>()
        )
}
