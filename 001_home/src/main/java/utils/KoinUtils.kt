package utils

import org.koin.core.context.startKoin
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
    val myModule = module {
        single { myModuleDefinition() }
    }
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
        single(definition = horizontalModelDefinition)
        single(definition = measureModelDefinition)
        single(definition = saveModelDefinition)
        single(definition = decodeS1ModelDefinition)
        single(definition = decodeS2ModelDefinition)
    }
    val vm=module{
        single{ vmDefinition()}
    }
}
