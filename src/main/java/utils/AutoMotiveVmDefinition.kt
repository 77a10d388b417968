/*
 * Builds an AutoMotiveVm for Koin by resolving its AutoMotiveModel from the calling scope and
 * ignoring any passed parameters.
 */
package utils

import home.top.autoMotive.AutoMotiveModel
import home.top.autoMotive.AutoMotiveVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AutoMotiveVmDefinition : Function2<Scope, ParametersHolder, AutoMotiveVm> {
  override fun invoke(scope: Scope, holder: ParametersHolder): AutoMotiveVm {
    return AutoMotiveVm(scope.get<AutoMotiveModel>())
  }
}
