/*
 * Koin definition lambda that builds a BottomModel from the ScopeAsImpl passed as parameter 0 and
 * the container's PluginManager.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.plugin.PluginManager
import home.bottom.BottomModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Callers must pass a ScopeAsImpl as the first parameter when requesting this definition.
 */
val bottomModelDefinition: Scope.(ParametersHolder) -> BottomModel =
    { BottomModel(it.elementAt<ScopeAsImpl>(0, ScopeAsImpl::class), get<PluginManager>()) }
