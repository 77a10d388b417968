/*
 * Koin definition function that builds a new AboutVm with no dependencies, reading neither the
 * scope nor the parameters.
 */
package utils

import home.top.menu.about.AboutVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AboutVmSingle : (Scope, ParametersHolder) -> AboutVm {

    override fun invoke(scopeArg: Scope, it: ParametersHolder): AboutVm {

        return AboutVm()
    }
}
