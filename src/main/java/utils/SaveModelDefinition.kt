/*
 * Koin definition building a SaveModel from the caller's ScopeAsImpl, a resolved MathManageModel,
 * and the save and math plugins.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.plugin.PluginManager
import home.right.math.model.MathManageModel
import home.top.menu.save.SaveModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * PluginManager is resolved twice, once for each plugin property.
 */
val saveModelDefinition: Scope.(ParametersHolder) -> SaveModel = {
    SaveModel(it.elementAt<ScopeAsImpl>(0, ScopeAsImpl::class), get<MathManageModel>(), get<PluginManager>().savePlugin,get<PluginManager>().mathPlugin)
}
