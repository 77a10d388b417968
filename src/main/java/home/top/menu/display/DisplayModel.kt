package home.top.menu.display

import base.ModelBase
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.plugin.PluginManager
import com.brinodex.plugin.display.DisplayChangeType
import com.brinodex.plugin.display.DisplayHorRef
import com.brinodex.plugin.display.DisplayMode
import com.brinodex.util.funcitonal.Consumer

/**
 * The display settings, kept by DisplayPlugin (so they survive a restart); every change, also one
 * from loaded settings or a factory reset, is passed on to the subscribers.
 */
class DisplayModel(
    private val scope: ScopeAsImpl,
    pluginManager: PluginManager
) : ModelBase<DisplayChangeType>() {
    private val displayPlugin = pluginManager.displayPlugin

    init {
        displayPlugin.pluginResultHandler = Consumer { notify(it) }
    }

    var displayHorRef: DisplayHorRef by displayPlugin::displayHorRef

    /** 0 to 100. */
    var brightness: Int by displayPlugin::brightness

    /** The grid style. */
    var displayMode: DisplayMode by displayPlugin::displayMode

    /** Grid intensity, 0 to 100. */
    var intensity: Int by displayPlugin::intensity
}
