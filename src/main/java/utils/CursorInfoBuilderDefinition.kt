/*
 * Koin definition that builds a CursorInfoBuilder from the caller's ScopeAsImpl, viewed as IScope,
 * plus reference, math and FFT plugin dependencies.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.IScope
import com.brinodex.plugin.PluginManager
import home.bottom.cursor.CursorInfoBuilder
import home.right.math.model.MathManageModel
import home.right.reference.ReferenceModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Only the scope comes from call parameters; the other three are resolved from the Koin scope each
 * time the lambda runs.
 */
val cursorInfoBuilderDefinition: Scope.(ParametersHolder) -> CursorInfoBuilder =
    {
        CursorInfoBuilder(it.elementAt<ScopeAsImpl>(0, ScopeAsImpl::class) as IScope, get<ReferenceModel>(), get<MathManageModel>(),get<PluginManager>().fftPlugin)
    }
