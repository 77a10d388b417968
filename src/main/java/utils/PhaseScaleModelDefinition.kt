/*
 * Koin definition building a PhaseScaleModel from the ScopeAsImpl passed as parameter 0 and the
 * phaseScalePlugin of the container's PluginManager.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.plugin.PluginManager
import home.bottom.phasescale.PhaseScaleModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val phaseScaleModelDefinition: Scope.(ParametersHolder) -> PhaseScaleModel = {
    PhaseScaleModel(it.elementAt<ScopeAsImpl>(0, ScopeAsImpl::class), get<PluginManager>().phaseScalePlugin)
}
