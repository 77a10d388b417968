/*
 * Koin definition that builds a BusVM from the DecodeModel registered under the "s1" qualifier and
 * the TriggerModel resolved from the same scope.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.right.bus.BusVM
import home.right.bus.DecodeModel
import home.right.trigger.TriggerModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object BusVmS1Definition : Function2<Scope, ParametersHolder, BusVM> {
  override fun invoke(scope: Scope, holder: ParametersHolder): BusVM {
    // The caller must pass a ScopeAsImpl as the first parameter, because it is read by position.
    val scopeAsImpl: ScopeAsImpl = holder.component1()
    val decodeModel: DecodeModel = scope.get(named("s1"),BusVmS1Params(scopeAsImpl))

    val triggerModel: TriggerModel = scope.get()

    return BusVM(decodeModel, triggerModel)
  }
}
