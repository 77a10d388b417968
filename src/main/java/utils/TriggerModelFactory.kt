/*
 * Koin factory that builds a TriggerModel from the caller's ScopeAsImpl and one dependency that
 * the scope resolves by type inference.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.right.trigger.TriggerModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TriggerModelFactory : Function2<org.koin.core.scope.Scope, ParametersHolder, TriggerModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): TriggerModel {
        val scopeAsImpl: ScopeAsImpl = holder.component1()
        return TriggerModel(
            scopeAsImpl,
            scope.get(),
        )
    }
}
