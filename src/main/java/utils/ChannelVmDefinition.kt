/*
 * Koin definition that builds a ChannelVm around the ChannelModel resolved from the same scope and
 * ignores any supplied parameters.
 */
package utils

import home.right.channel.ChannelModel
import home.right.channel.ChannelVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChannelVmDefinition : Function2<Scope, ParametersHolder, ChannelVm> {
  override fun invoke(scope: Scope, holder: ParametersHolder): ChannelVm {
    return ChannelVm(scope.get<ChannelModel>())
  }
}
