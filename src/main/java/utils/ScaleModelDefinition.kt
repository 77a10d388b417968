/*
 * Koin definition creating a ScaleModel from only the ScopeAsImpl given as parameter 0.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.bottom.ScaleModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val scaleModelDefinition: Scope.(ParametersHolder) -> ScaleModel =
    { ScaleModel(it.elementAt<ScopeAsImpl>(0, ScopeAsImpl::class)) }
