/*
 * Koin factory function that creates a MainMenuTriggerPulseWidthVM, injecting the TriggerModel
 * looked up in the supplied scope and leaving the parameters holder unused.
 */
package utils

import home.right.trigger.TriggerModel
import home.top.trigger.pulseWidth.MainMenuTriggerPulseWidthVM
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MainMenuTriggerPulseWidthVmProvider : (Scope, ParametersHolder) -> MainMenuTriggerPulseWidthVM {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MainMenuTriggerPulseWidthVM =
        MainMenuTriggerPulseWidthVM(
            scope.get<TriggerModel>()
        )
}
