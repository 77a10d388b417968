/*
 * Builds a SettingVm for Koin by resolving its SettingModel from the calling scope and ignoring
 * any passed parameters.
 */
package utils

import home.top.menu.setting.SettingModel
import home.top.menu.setting.SettingVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingVmDefinition : Function2<Scope, ParametersHolder, SettingVm> {
  override fun invoke(scope: Scope, holder: ParametersHolder): SettingVm {
    return SettingVm(scope.get<SettingModel>())
  }
}
