/*
 * Koin definition function that builds a CursorVm from four models plus a cursor info builder, all
 * resolved from the scope it is given.
 */
package utils

import home.bottom.cursor.CursorVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CursorVmSingle : (Scope, ParametersHolder) -> CursorVm {

    override fun invoke(scopeArg: Scope, it: ParametersHolder): CursorVm {

        // Each get() infers its type from the named argument, so resolution fails if any of the
        // five types is not declared.
        return with(scopeArg) {

            CursorVm(
                cursorModel = get(),
                referenceModel = get(),
                mathManageModel = get(),
                phaseScaleModel = get(),
                cursorInfoBuilder = get()
            )
        }
    }
}
