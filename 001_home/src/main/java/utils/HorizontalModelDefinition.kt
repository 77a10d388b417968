package utils

import com.brinodex.instr.scope.IScope
import com.brinodex.vds.instr.HorizontalModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Resolves IScope from the container, so callers pass no parameters.
 */
val horizontalModelDefinition: Scope.(ParametersHolder) -> HorizontalModel = {
    HorizontalModel(get<IScope>())
}
