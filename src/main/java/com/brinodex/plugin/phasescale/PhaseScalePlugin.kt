/*
 * Keeps the plugin's settings in one PhaseScalePreference and exposes the switch, cylinder count,
 * angle and first and last line values as properties backed by it. Each setter writes into pref,
 * runs applyPref, then sends a matching PhaseScaleChangeType event, so the event goes out after
 * applyPref has run. When the whole preference is replaced from JSON, by a factory reset or from
 * prefFromAutoMotive, a single ReloadData event is sent instead of one event per field.
 */
package com.brinodex.plugin.phasescale

import com.brinodex.plugin.AbstractPlugin
import com.brinodex.plugin.HeldEventHandler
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
    /**
     * Every event is sent through ?., so while no handler is set, changes still take effect but
     * nobody is notified.
     */
    override var pluginResultHandler: Consumer<PhaseScaleChangeType>? by HeldEventHandler()

    /**
     * The private setter limits replacing pref to this class, but callers can still change fields
     * of the returned object, which skips applyPref and sends no event.
     */
    var pref = PhaseScalePreference()
        private set

    override var switch: Boolean
        get() = pref.switch
        set(value) {
            // Unchanged values skip applyPref and onSwitchChange, so repeated sets have no side
            // effects.
            if (value != pref.switch) {
                pref.switch = value
                // pref is updated before applyPref so that applyPref sees the new switch value.
                applyPref()
                onSwitchChange(value)
                pluginResultHandler?.accept(PhaseScaleChangeType.Switch(value))
            }
        }

    // Each setter keeps the value and reports it; pressState is not saved.
    var cylinderNum: Int
        get() = pref.cylinderNum
        set(value) {
            pref.cylinderNum = value
            applyPref()
            pluginResultHandler?.accept(PhaseScaleChangeType.Cylinder(value))
        }

    var angle: Int
        get() = pref.angle
        set(value) {
            pref.angle = value
            applyPref()
            pluginResultHandler?.accept(PhaseScaleChangeType.Angle(value))
        }

    var firstLineLocal: Int
        get() = pref.firstLineLocal
        set(value) {
            pref.firstLineLocal = value
            applyPref()
            pluginResultHandler?.accept(PhaseScaleChangeType.FirstLineLocal(value))
        }

    var lastLineLocal: Int
        get() = pref.lastLineLocal
        set(value) {
            pref.lastLineLocal = value
            applyPref()
            pluginResultHandler?.accept(PhaseScaleChangeType.LastLineLocal(value))
        }

    var pressState: Boolean = false
        set(value) {
            field = value
            pluginResultHandler?.accept(PhaseScaleChangeType.PressState(value))
        }

    override fun prefFromPlainText(txt: String?) {
        // Null text keeps the current pref and sends no ReloadData.
        txt ?: return
        // As in prefFromAutoMotive, applyPref is not called here.
        pref = PhaseScalePreference.fromJSON(txt)
        pluginResultHandler?.accept(PhaseScaleChangeType.ReloadData)
    }

    override fun prefToPlainText(): String? {
        return pref.toJson()
    }

    override fun onFactorySet() {
        // A fresh instance resets the switch too, without calling onSwitchChange.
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
