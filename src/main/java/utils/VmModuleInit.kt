/*
 * Acts as a function of a Koin Module, so it can be passed wherever a lambda that configures a
 * module is expected. Calling it only adds each listed view model definition to that module as a
 * single, and it holds no state of its own.
 */
package utils

import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * Registers every view model as a single, so all screens share one instance of each. The two bus
 * view models are told apart by the names "Bus1" and "Bus2".
 */
object VmModuleInit : (Module) -> Unit {

    /**
     * Only declares definitions: Koin builds a single on its first lookup unless it is marked to
     * be created at start, so this call constructs no view model.
     */
    override fun invoke(module: Module) {
        with(module) {
            single(definition = MainVmSingle)
            single(definition = TopVmSingle)
            single(definition = AboutVmSingle)
            single(definition = BottomVmSingle)
            single(definition = CursorVmSingle)
            single(definition = PhaseScaleVmSingle)
            single(definition = MathManageVmSingle)
            single(definition = MainMenuMeasureVmSingle)
            single(definition = SaveVmSingle)
            single(definition = SettingVmDefinition)
            single(definition = DisplayVmDefinition)
            single(definition = SaveRecoveryVmDefinition)
            single(definition = ChannelVmDefinition)
            single(definition = AutoMotiveVmDefinition)
            single(definition = TriggerVmDefinition)
            // Code that resolves either bus view model must ask with the same qualifier,
            // named("Bus1") or named("Bus2"), as its lookup key.
            single(named("Bus1"), definition = BusVmS1Definition)
            single(named("Bus2"), definition = BusVmS2Definition)
            single(definition = GraphViewModelDefinition)
            single(definition = ReferenceVmProvider)
            single(definition = TriggerLevelVmProvider)
            single(definition = MainMenuTriggerCommonVmProvider)
            single(definition = MainMenuTriggerEdgeVmProvider)
            single(definition = MainMenuTriggerPulseWidthVmProvider)
        }
    }
}
