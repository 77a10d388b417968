/*
 * Lifecycle a plugin manager drives: init, factory reset, on/off switch and settings from JSON;
 * property bundles do nothing by default.
 */
package com.brinodex.plugin

import com.brinodex.util.funcitonal.Consumer

interface IPlugin {
    fun onInit(pluginContext: PluginContext)
    val pluginId:String
    fun onCallPluginSet(json: String)
    var switch:Boolean
    fun onFactorySet()
    fun getPropertiesBundle(prefix:String, consumer: Consumer<Map<String, String>>) {

    }

}
