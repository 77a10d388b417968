package com.brinodex.plugin

import com.brinodex.instr.Container
import com.brinodex.instr.scope.IScope
import com.brinodex.util.funcitonal.Consumer
import java.io.File

/**
 * Services a plugin gets from its host: scope, product model, runtime environment, cache, plugin
 * folder and event reporting. reportEnable wraps the flag in a PluginEnable event and passes it to
 * reportEvent.
 */
interface PluginContext :Container<IPlugin>{
    val scope: IScope
    val productModelName: String
    val env: RuntimeContext
    val cacheStore: CacheStore
    val pluginFolder: File
    fun reportEvent(pluginId: String, event: PluginEvent)
    fun reportEnable(pluginId:String,enable:Boolean){
        reportEvent(pluginId,PluginEvent.PluginEnable(enable))
    }
    fun getPropertiesBundle(prefix:String, consumer: Consumer<Map<String, String>>)
}
