package com.brinodex.plugin.phasescale

import com.brinodex.plugin.AbstractPlugin
import com.brinodex.util.funcitonal.Consumer

class PhaseScalePlugin : AbstractPlugin<PhaseScaleChangeType>() {
    companion object {
        /**
         * Also serves as pluginId.
         */
        const val JSON_FILE_NAME = "PhaseScalePlugin"
    }

    override val pluginId: String
        get() = JSON_FILE_NAME
    override var pluginResultHandler: Consumer<PhaseScaleChangeType>? = null

    var pref = PhaseScalePreference()
        private set

    override var switch: Boolean
        get() = pref.switch
        set(value) {
            // Unchanged values skip applyPref and onSwitchChange, so repeated sets have no side
            // effects.
            if (value != pref.switch) {
                pref.switch = value
                applyPref()
                onSwitchChange(value)
            }
        }

    override fun prefFromPlainText(txt: String?) {
        // Null text keeps the current pref and sends no ReloadData.
        txt ?: return
        pref = PhaseScalePreference.fromJSON(txt)
        pluginResultHandler?.accept(PhaseScaleChangeType.ReloadData)
    }

    override fun prefToPlainText(): String? {
        return pref.toJson()
    }

    override fun onFactorySet() {
        pref = PhaseScalePreference()
        applyPref()
        pluginResultHandler?.accept(PhaseScaleChangeType.ReloadData)
    }

    /**
     * Unlike onFactorySet, this does not call applyPref; it only replaces pref and notifies.
     */
    fun prefFromAutoMotive(pref: PhaseScalePreference) {
        this.pref = pref
        pluginResultHandler?.accept(PhaseScaleChangeType.ReloadData)
    }
}
