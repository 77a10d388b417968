/*
 * Koin factory for MathManageModel that passes the caller's ScopeAsImpl plus the math, FFT and
 * math-manage plugins, each read from the PluginManager in the scope.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.right.math.model.MathManageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MathManageModelFactory : Function2<org.koin.core.scope.Scope, ParametersHolder, MathManageModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): MathManageModel {
        val scopeAsImpl: ScopeAsImpl = holder.component1()
        // Each plugin property triggers its own PluginManager lookup in the scope.
        return MathManageModel(
            scopeAsImpl,
            (scope.get<com.brinodex.plugin.PluginManager>()).mathPlugin,
            (scope.get<com.brinodex.plugin.PluginManager>()).fftPlugin,
            (scope.get<com.brinodex.plugin.PluginManager>()).mathManagePlugin,
        )
    }
}
