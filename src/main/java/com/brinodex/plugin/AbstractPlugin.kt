/*
 * Base class for plugins that keep their settings as plain text. onInit must run first: it stores
 * the context and scope, which are lateinit and throw if read earlier, loads saved text into the
 * plugin, and registers a supplier the environment can call later to save it. Setting switch
 * stores the value, reports it to the context, and then notifies switchChangeListener.
 */
package com.brinodex.plugin

import com.brinodex.instr.scope.IScope
import com.brinodex.util.funcitonal.Consumer

abstract class AbstractPlugin<T> : IPlugin {
    var switchChangeListener: Consumer<Boolean>? = null
    private lateinit var _pluginContext:PluginContext
    protected val pluginContext:PluginContext
        get() = _pluginContext
    private lateinit var _scope: IScope
    protected val scope:IScope
        get() = _scope

    abstract fun prefFromPlainText(txt:String?)
    abstract fun prefToPlainText():String?

    override fun onInit(pluginContext: PluginContext) {
        this._pluginContext=pluginContext
        this._scope = pluginContext.scope
        pluginContext.let {

            // If loading fails, the error is printed and ignored, so a bad saved text leaves the
            // plugin's current settings unchanged.
            val json = it.env.retrieveJson(pluginId,pluginContext.pluginFolder)
            try {
                prefFromPlainText(json)
            } catch (e: Exception) {
                e.printStackTrace(System.err)
            }
            // The supplier returns null when prefToPlainText throws, so a failed save step does
            // not propagate.
            pluginContext.env.addSavedPref(pluginId){
                try {
                    prefToPlainText()
                } catch (e: Exception) {
                    e.printStackTrace(System.err)
                    null
                }
            }
        }

    }

    override fun onFactorySet() {
    }

    override fun onCallPluginSet(json: String) {
        try {
            prefFromPlainText(json)
        } catch (e: Exception) {
            e.printStackTrace(System.err)
        }
    }

    protected fun applyPref() {
        // Unlike the saved-pref supplier, exceptions from prefToPlainText are not caught here.
        pluginContext.env.applyPref(pluginId,pluginContext.pluginFolder){
            prefToPlainText()
        }
    }


    private var switch_: Boolean = false
    /**
     * @see [switchChangeListener]
     */
    override var switch: Boolean
        get() = switch_
        set(value) {
            switch_ = value
            onSwitchChange(value)
        }

    abstract var pluginResultHandler: Consumer<T>?

    protected fun onSwitchChange(on: Boolean) {
        pluginContext.reportEnable(pluginId,on)
        switchChangeListener?.accept(on)
    }
}
