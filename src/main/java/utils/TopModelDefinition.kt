/*
 * Koin definition creating a TopModel from the ScopeAsImpl the caller passes first.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.top.TopModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val topModelDefinition: Scope.(ParametersHolder) -> TopModel =
    { TopModel(it.elementAt<ScopeAsImpl>(0, ScopeAsImpl::class)) }
