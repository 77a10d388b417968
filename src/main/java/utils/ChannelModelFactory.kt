/*
 * Koin factory that builds a ChannelModel from the caller's ScopeAsImpl and the mathManagePlugin
 * of the scope's PluginManager.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.right.channel.ChannelModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChannelModelFactory : Function2<org.koin.core.scope.Scope, ParametersHolder, ChannelModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): ChannelModel {
        // The first injection parameter must be the ScopeAsImpl, and no other parameters are read.
        val scopeAsImpl: ScopeAsImpl = holder.component1()
        return ChannelModel(
            scopeAsImpl,
            (scope.get<com.brinodex.plugin.PluginManager>()).mathManagePlugin,
        )
    }
}
