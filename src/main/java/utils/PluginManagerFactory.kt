/*
 * Koin definition that creates a PluginManager with no constructor arguments.
 */
package utils

import com.brinodex.plugin.PluginManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PluginManagerDefinition : Function2<org.koin.core.scope.Scope, ParametersHolder, PluginManager> {

    /**
     * Injection parameters are ignored, and every call constructs a new PluginManager.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): PluginManager {
        return PluginManager()
    }
}
