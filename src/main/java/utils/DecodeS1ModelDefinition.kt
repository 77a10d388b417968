/*
 * Koin definition that builds a DecodeModel bound to decode.s1 of the ScopeAsImpl passed as
 * parameter 0.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.right.bus.DecodeModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The same scope object supplies both constructor arguments.
 */
val decodeS1ModelDefinition: Scope.(ParametersHolder) -> DecodeModel =
    {
        val scope = it.elementAt<ScopeAsImpl>(0, ScopeAsImpl::class)
        DecodeModel(scope, scope.decode.s1)
    }
