/*
 * Builds a DisplayVm for Koin by resolving its DisplayModel from the calling scope; parameters
 * passed to the definition are not used.
 */
package utils

import home.top.menu.display.DisplayModel
import home.top.menu.display.DisplayVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DisplayVmDefinition : Function2<Scope, ParametersHolder, DisplayVm> {
  override fun invoke(scope: Scope, holder: ParametersHolder): DisplayVm {
    return DisplayVm(scope.get<DisplayModel>())
  }
}
