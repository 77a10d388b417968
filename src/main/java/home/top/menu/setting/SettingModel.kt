package home.top.menu.setting

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.ProgressEvent
import com.brinodex.plugin.PluginManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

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

    /**
     * Resets the device and waits until its settings are read back into the scope (at most
     * READ_BACK_SECONDS: with no device nothing is read), then resets every plug-in.
     */
    fun factoryReset() {
        val readBack = CountDownLatch(1)
        scope.factory { readBack.countDown() }
        readBack.await(READ_BACK_SECONDS, TimeUnit.SECONDS)
        pluginManager.onFactorySet()
    }

    /** Runs the device's self-calibration, reporting its progress events. */
    fun selfAdjust(onProgress: (ProgressEvent) -> Unit) {
        scope.selfAdjust { onProgress(this) }
    }

    private companion object {
        const val READ_BACK_SECONDS = 5L
    }
}
