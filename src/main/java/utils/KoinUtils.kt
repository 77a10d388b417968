/*
 * Builds three Koin modules and registers them in one global context through init. The module val
 * lists singleton definitions, while myModule and vm are built from MyModuleInit and VmModuleInit.
 * All three vals are initialized when the object is first accessed, so they already exist by the
 * time init passes them to startKoin.
 */
package utils

import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module

object KoinUtils{
    /**
     * Call once; startKoin throws if a global Koin context is already running.
     */
    fun init() {
        startKoin {
            modules(myModule)
            modules(module)
            modules(vm)
        }
    }
    val myModule = module(moduleDeclaration = MyModuleInit)
    /**
     * Singles cache their first instance, so parameters passed to later get calls are ignored.
     */
    val module = module {
        single(definition = bottomModelDefinition)
        single(definition = phaseScaleModelDefinition)
        single(definition = cursorModelDefinition)
        single(definition = cursorInfoBuilderDefinition)
        single(definition = scaleModelDefinition)
        single(definition = topModelDefinition)
        // The first lookup must pass a ScopeAsImpl through parametersOf, because this definition
        // reads parameter zero.
        single(definition = horizontalModelDefinition)
        single(definition = measureModelDefinition)
        single(definition = saveModelDefinition)
        single(named("s1"), definition = decodeS1ModelDefinition)
        single(named("s2"), definition = decodeS2ModelDefinition)
        single(definition = DisplayModelFactory)
        single(definition = SettingModelFactory)
        single(definition = ChannelModelFactory)
        single(definition = TriggerModelFactory)
        single(definition = TriggerLevelModelFactory)
        single(definition = MathManageModelFactory)
        single(definition = ReferenceModelFactory)
        single(definition = AcqScaleChangeHandlerFactory)
        single(definition = AutoMotiveModelFactory)
        single(definition = SaveRecoveryModelFactory)
    }
    val vm = module(moduleDeclaration = VmModuleInit)
}
