/*
 * Koin factory that builds a TriggerLevelModel from the caller's ScopeAsImpl alone, without
 * resolving anything from the scope.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.right.trigger.TriggerLevelModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TriggerLevelModelFactory : Function2<org.koin.core.scope.Scope, ParametersHolder, TriggerLevelModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): TriggerLevelModel {
        // The ScopeAsImpl must be the first injection parameter supplied with the request.
        val scopeAsImpl: ScopeAsImpl = holder.component1()
        return TriggerLevelModel(scopeAsImpl)
    }
}
