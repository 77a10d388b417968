/*
 * Koin definition building a MeasureModel from the caller's ScopeAsImpl plus ReferenceModel,
 * MathManageModel and the PluginManager's measurePlugin, all three resolved from the Koin scope.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.plugin.PluginManager
import home.right.math.model.MathManageModel
import home.right.reference.ReferenceModel
import home.top.menu.measure.MeasureModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val measureModelDefinition: Scope.(ParametersHolder) -> MeasureModel = {
    MeasureModel(it.elementAt<ScopeAsImpl>(0, ScopeAsImpl::class),get<ReferenceModel>(),get<MathManageModel>(),get<PluginManager>().measurePlugin)
}
