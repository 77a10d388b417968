package com.brinodex.plugin.display

import com.brinodex.plugin.AbstractPlugin
import com.brinodex.util.funcitonal.Consumer

class DisplayPlugin : AbstractPlugin<DisplayChangeType>() {
    override val pluginId: String
        get() = "DisplayPlugin"
    var pref = DisplayPreference()
        private set

    override fun prefToPlainText(): String {
        return pref.toJson()
    }

    /**
     * A null text keeps the current preference and sends no event.
     */
    override fun prefFromPlainText(txt: String?) {
        if (txt != null) {
            pref = DisplayPreference.fromJSON(txt)
            // Sent only after pref is replaced, so listeners read the loaded values.
            pluginResultHandler?.accept(DisplayChangeType.ReloadData)
        }
    }

    override var pluginResultHandler: Consumer<DisplayChangeType>? = null

    override fun onFactorySet() {
        // Reset before applyPref so it applies factory values, not the previous ones.
        pref = DisplayPreference()
        applyPref()
        pluginResultHandler?.accept(DisplayChangeType.ReloadData)
    }

    companion object {
        const val JSON_FILE_NAME = "DisplayPlugin"
    }
}
