/*
 * Koin definition creating a HorizontalModel solely from the ScopeAsImpl that the caller passes as
 * parameter 0.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.vds.instr.HorizontalModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val horizontalModelDefinition: Scope.(ParametersHolder) -> HorizontalModel = {
    HorizontalModel(it.elementAt<ScopeAsImpl>(0, ScopeAsImpl::class))
}
