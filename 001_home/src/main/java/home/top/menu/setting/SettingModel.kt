package home.top.menu.setting

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.ProgressEvent
import com.brinodex.plugin.PluginManager

/**
 * Memory depth, factory reset and self-calibration. The depth is the scope's deepLenIndex; the
 * Auto choice is kept in ConfigPlugin's depthAuto and then takes the depth the scope computes.
 */
class SettingModel(
    private val scope: ScopeAsImpl,
    private val pluginManager: PluginManager
) {
    private val configPlugin = pluginManager.configPlugin

    var userDepth: UserDepth
        get() {
            if (configPlugin.pref.depthAuto) return UserDepth.Auto
            val deepLen = scope.options.deepLens[scope.acquisition.deepLenIndex]
            return UserDepth.entries.firstOrNull { it.deepLen == deepLen } ?: UserDepth.Auto
        }
        set(value) {
            configPlugin.pref.depthAuto = value == UserDepth.Auto
            val deepLen = value.deepLen ?: scope.calculateAutoDepth().get()
            val index = scope.options.deepLens.indexOf(deepLen)
            if (index >= 0) scope.acquisition.deepLenIndex = index
        }

    /** Resets the device (the call returns once the commands are sent), then every plug-in. */
    fun factoryReset() {
        scope.factory {}
        pluginManager.onFactorySet()
    }

    /** Runs the device's self-calibration, reporting its progress events. */
    fun selfAdjust(onProgress: (ProgressEvent) -> Unit) {
        scope.selfAdjust { onProgress(this) }
    }
}
