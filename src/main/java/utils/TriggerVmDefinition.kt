/*
 * Koin definition that builds the TriggerVm from the trigger level and trigger models, three
 * main-menu trigger view models and two bus view models, all resolved from the calling scope.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.right.bus.BusVM
import home.right.trigger.TriggerLevelModel
import home.right.trigger.TriggerModel
import home.right.trigger.TriggerVm
import home.top.trigger.common.MainMenuTriggerCommonVM
import home.top.trigger.edge.MainMenuTriggerEdgeVM
import home.top.trigger.pulseWidth.MainMenuTriggerPulseWidthVM
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object TriggerVmDefinition : Function2<Scope, ParametersHolder, TriggerVm> {
  override fun invoke(scope: Scope, holder: ParametersHolder): TriggerVm {
    // The first parameter must be a ScopeAsImpl; the same instance is passed on to both bus
    // lookups below.
    val scopeAsImpl: ScopeAsImpl = holder.component1()
    val triggerLevelModel: TriggerLevelModel = scope.get()

    val triggerModel: TriggerModel = scope.get()

    val mainMenuTriggerCommonVM: MainMenuTriggerCommonVM = scope.get()

    val mainMenuTriggerEdgeVM: MainMenuTriggerEdgeVM = scope.get()

    val mainMenuTriggerPulseWidthVM: MainMenuTriggerPulseWidthVM = scope.get()

    // The "Bus1" and "Bus2" qualifiers select separate BusVM definitions, and each one receives
    // the same ScopeAsImpl through its own parameter wrapper.
    val busVM1: BusVM = scope.get<BusVM>(named("Bus1"),TriggerBus1Params(scopeAsImpl))

    val busVM2: BusVM = scope.get<BusVM>(named("Bus2"),TriggerBus2Params(scopeAsImpl))

    return TriggerVm(triggerLevelModel, triggerModel, mainMenuTriggerCommonVM, mainMenuTriggerEdgeVM, mainMenuTriggerPulseWidthVM, busVM1, busVM2)
  }
}
