/*
 * Builds a SaveRecoveryVM for Koin by resolving its SaveRecoveryModel from the calling scope;
 * parameters passed to the definition are not used.
 */
package utils

import home.top.menu.setting.SaveRecoveryModel
import home.top.menu.setting.SaveRecoveryVM
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveRecoveryVmDefinition : Function2<Scope, ParametersHolder, SaveRecoveryVM> {
  override fun invoke(scope: Scope, holder: ParametersHolder): SaveRecoveryVM {
    return SaveRecoveryVM(scope.get<SaveRecoveryModel>())
  }
}
