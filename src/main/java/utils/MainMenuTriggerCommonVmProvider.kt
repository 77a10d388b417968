/*
 * Koin factory function that builds a MainMenuTriggerCommonVM around the TriggerModel resolved
 * from the given scope; the parameters holder is ignored.
 */
package utils

import home.right.trigger.TriggerModel
import home.top.trigger.common.MainMenuTriggerCommonVM
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MainMenuTriggerCommonVmProvider : (Scope, ParametersHolder) -> MainMenuTriggerCommonVM {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MainMenuTriggerCommonVM =
        MainMenuTriggerCommonVM(
            scope.get<TriggerModel>()
        )
}
