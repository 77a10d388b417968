/*
 * Koin definition building a CursorModel from the ScopeAsImpl passed as parameter 0 and the
 * PluginManager's cursorPlugin.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.plugin.PluginManager
import home.bottom.cursor.CursorModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val cursorModelDefinition: Scope.(ParametersHolder) -> CursorModel = {
    CursorModel(it.elementAt<ScopeAsImpl>(0, ScopeAsImpl::class), get<PluginManager>().cursorPlugin)
}
