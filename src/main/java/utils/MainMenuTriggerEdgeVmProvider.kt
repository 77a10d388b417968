/*
 * Koin factory function that creates a MainMenuTriggerEdgeVM from the scope's TriggerModel and
 * does not read the passed parameters.
 */
package utils

import home.right.trigger.TriggerModel
import home.top.trigger.edge.MainMenuTriggerEdgeVM
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MainMenuTriggerEdgeVmProvider : (Scope, ParametersHolder) -> MainMenuTriggerEdgeVM {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MainMenuTriggerEdgeVM =
        MainMenuTriggerEdgeVM(
            scope.get<TriggerModel>()
        )
}
