/*
 * Koin factory that builds a SaveRecoveryModel from the caller's ScopeAsImpl and two dependencies
 * that the scope resolves by type.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.top.menu.setting.SaveRecoveryModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveRecoveryModelFactory : Function2<org.koin.core.scope.Scope, ParametersHolder, SaveRecoveryModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): SaveRecoveryModel {
        val scopeAsImpl: ScopeAsImpl = holder.component1()
        // The two scope.get() calls infer their types from the constructor's second and third
        // parameters, so each resolves a different dependency.
        return SaveRecoveryModel(
            scopeAsImpl,
            scope.get(),
            scope.get(),
        )
    }
}
