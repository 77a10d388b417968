/*
 * Koin factory for AutoMotiveModel that combines the caller's ScopeAsImpl, two plugins taken from
 * the scope's PluginManager, and one more dependency that the scope resolves by type.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.top.autoMotive.AutoMotiveModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AutoMotiveModelFactory : Function2<org.koin.core.scope.Scope, ParametersHolder, AutoMotiveModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): AutoMotiveModel {
        val scopeAsImpl: ScopeAsImpl = holder.component1()
        // PluginManager is fetched from the scope separately for each plugin it supplies.
        return AutoMotiveModel(
            scopeAsImpl,
            (scope.get<com.brinodex.plugin.PluginManager>()).measurePlugin,
            (scope.get<com.brinodex.plugin.PluginManager>()).phaseScalePlugin,
            scope.get(),
        )
    }
}
