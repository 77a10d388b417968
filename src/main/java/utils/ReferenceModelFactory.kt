/*
 * Koin factory that wraps the referencePlugin of the scope's PluginManager in a ReferenceModel;
 * unlike the other model factories here, it reads no ScopeAsImpl parameter.
 */
package utils

import home.right.reference.ReferenceModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReferenceModelFactory : Function2<org.koin.core.scope.Scope, ParametersHolder, ReferenceModel> {
    override fun invoke(scope: Scope, it: ParametersHolder): ReferenceModel =
        ReferenceModel((scope.get<com.brinodex.plugin.PluginManager>()).referencePlugin)
}
