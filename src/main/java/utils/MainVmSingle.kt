/*
 * Koin definition function that builds MainVM, whose only dependency is a scale change handler
 * resolved from the scope.
 */
package utils

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import unnamed.MainVM

object MainVmSingle : (Scope, ParametersHolder) -> MainVM {


    override fun invoke(scopeArg: Scope, it: ParametersHolder): MainVM {

        // get() resolves the handler by its inferred type; the parameters holder is ignored.
        return with(scopeArg) {

            MainVM(
                acqScaleChangeHandler = get(),
            )
        }
    }
}
