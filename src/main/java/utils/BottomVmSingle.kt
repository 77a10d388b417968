/*
 * Koin definition function that builds a BottomVm by resolving its six models from the scope it is
 * given.
 */
package utils

import home.bottom.BottomVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BottomVmSingle : (Scope, ParametersHolder) -> BottomVm {

    override fun invoke(scopeArg: Scope, it: ParametersHolder): BottomVm {

        // Inside with(scopeArg), each get() resolves by the constructor parameter's type, so every
        // model must be resolvable from this scope; the parameters holder is ignored.
        return with(scopeArg) {

            BottomVm(
                bottomModel = get(),
                referenceModel = get(),
                mathManageModel = get(),
                scaleModel = get(),
                triggerLevelModel = get(),
                cursorModel = get(),
            )
        }
    }
}
