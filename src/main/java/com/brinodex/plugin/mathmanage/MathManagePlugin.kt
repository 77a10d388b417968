/*
 * Wraps a MathManagePreference as plugin state: switch, mathType and vertMode read and write
 * straight through to it, while loading JSON text or a factory reset swaps in a new object and
 * reports true to the result handler.
 */
package com.brinodex.plugin.mathmanage

import com.brinodex.plugin.AbstractPlugin
import com.brinodex.plugin.HeldEventHandler
import com.brinodex.plugin.PluginContext
import com.brinodex.util.funcitonal.Consumer

class MathManagePlugin : AbstractPlugin<Boolean>() {

    override var pluginResultHandler: Consumer<Boolean>? by HeldEventHandler()
    override val pluginId: String = "MathManagePlugin"

    /**
     * Held as one object that load and reset replace whole, so the properties below always read
     * the current instance.
     */
    var pref = MathManagePreference()
        private set


    override fun prefFromPlainText(txt: String?) {
        // Null text keeps the current preference and sends no notification.
        txt?.let {
            pref = MathManagePreference.fromJSON(it)
            pluginResultHandler?.accept(true)
        }
    }

    override fun prefToPlainText(): String? = pref.toJson()

    override fun onFactorySet() {
        pref = MathManagePreference()
        pluginResultHandler?.accept(true)
    }

    override fun onInit(pluginContext: PluginContext) {
        super.onInit(pluginContext)
    }

    override var switch: Boolean
        get() = pref.switch
        set(value) {
            // Writes only on change, and no setter here notifies the handler.
            if (value != pref.switch) {
                pref.switch = value
            }
        }

    var mathType: Int
        get() = pref.mathType
        set(value) {
            pref.mathType = value
        }

    var vertMode: Int
        get() = pref.vertMode
        set(value) {
            pref.vertMode = value
        }

    companion object {
        const val JSON_FILE_NAME = "MathManagePlugin"
    }
}
