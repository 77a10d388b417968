/*
 * Koin factory that builds an AcqScaleChangeHandler from a caller-supplied ScopeAsImpl and one
 * dependency resolved from the scope.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import unnamed.AcqScaleChangeHandler

internal object AcqScaleChangeHandlerFactory : Function2<org.koin.core.scope.Scope, ParametersHolder, AcqScaleChangeHandler> {
    override fun invoke(scope: Scope, holder: ParametersHolder): AcqScaleChangeHandler {
        // Whoever requests this definition must pass the ScopeAsImpl as the first injection
        // parameter.
        val scopeAsImpl: ScopeAsImpl = holder.component1()
        return AcqScaleChangeHandler(
            scopeAsImpl,
            scope.get(),
        )
    }
}
