/*
 * Koin factory that builds a DisplayModel from the caller's ScopeAsImpl and one dependency that
 * the scope resolves from the type of the constructor's second parameter.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.top.menu.display.DisplayModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DisplayModelFactory : Function2<org.koin.core.scope.Scope, ParametersHolder, DisplayModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): DisplayModel {
        val scopeAsImpl: ScopeAsImpl = holder.component1()
        return DisplayModel(
            scopeAsImpl,
            scope.get(),
        )
    }
}
