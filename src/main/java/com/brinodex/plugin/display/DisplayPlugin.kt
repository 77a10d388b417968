/*
 * Holds a DisplayPreference, exposes its fields as properties and reports each change to the
 * result handler. Each setter stores the value, calls applyPref, then sends a typed event. Loading
 * from text or a factory reset replaces the whole preference and sends ReloadData, so listeners
 * reread every value.
 */
package com.brinodex.plugin.display

import com.brinodex.plugin.AbstractPlugin
import com.brinodex.plugin.HeldEventHandler
import com.brinodex.util.funcitonal.Consumer

class DisplayPlugin : AbstractPlugin<DisplayChangeType>() {
    override val pluginId: String
        get() = "DisplayPlugin"
    /**
     * The setter is private, so only loading and factory reset replace the whole object.
     */
    var pref = DisplayPreference()
        private set

    override fun prefToPlainText(): String {
        return pref.toJson()
    }

    /**
     * Null text keeps the current preference and sends nothing.
     */
    override fun prefFromPlainText(txt: String?) {
        if (txt != null) {
            pref = DisplayPreference.fromJSON(txt)
            pluginResultHandler?.accept(DisplayChangeType.ReloadData)
        }
    }

    /**
     * While no handler is set, the safe calls below drop every event.
     */
    override var pluginResultHandler: Consumer<DisplayChangeType>? by HeldEventHandler()

    // Each setter keeps the value and reports it.
    var displayHorRef: DisplayHorRef
        get() = pref.displayHorRef
        set(value) {
            pref.displayHorRef = value
            // applyPref runs after the value is stored and before the event is sent.
            applyPref()
            pluginResultHandler?.accept(DisplayChangeType.HorRef(value))
        }

    var brightness: Int
        get() = pref.brightness
        set(value) {
            pref.brightness = value
            applyPref()
            pluginResultHandler?.accept(DisplayChangeType.Brightness(value))
        }

    var displayMode: DisplayMode
        get() = pref.displayMode
        set(value) {
            pref.displayMode = value
            applyPref()
            pluginResultHandler?.accept(DisplayChangeType.Mode(value))
        }

    var intensity: Int
        get() = pref.intensity
        set(value) {
            pref.intensity = value
            applyPref()
            pluginResultHandler?.accept(DisplayChangeType.Intensity(value))
        }

    /**
     * Restores the defaults (Center, brightness 90, Full, intensity 80) and sends one ReloadData
     * instead of four separate events.
     */
    override fun onFactorySet() {
        pref = DisplayPreference()
        applyPref()
        pluginResultHandler?.accept(DisplayChangeType.ReloadData)
    }

    companion object {
        const val JSON_FILE_NAME = "DisplayPlugin"
    }
}
