/*
 * Koin factory function that returns a TriggerLevelVm built on the TriggerLevelModel from the
 * given scope; its parameters holder goes unread.
 */
package utils

import home.right.trigger.TriggerLevelModel
import home.right.trigger.TriggerLevelVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TriggerLevelVmProvider : (Scope, ParametersHolder) -> TriggerLevelVm {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): TriggerLevelVm =
        TriggerLevelVm(
            scope.get<TriggerLevelModel>()
        )
}
