/*
 * Creates a fixed set of eleven plugins, registers them by pluginId, and serves as the
 * PluginContext they share. initialize must be called before any plugin is used: it sets the
 * lateinit scope, env, cacheStore and pluginFolder, then calls onInit on each plugin in
 * registration order. productModelName is also lateinit, and initialize does not set it. Switch
 * reports go to eventHandler and are dropped while it is null.
 */
package com.brinodex.plugin

import com.brinodex.instr.scope.IScope
import com.brinodex.plugin.configs.ConfigPlugin
import com.brinodex.plugin.cursor.CursorPlugin
import com.brinodex.plugin.display.DisplayPlugin
import com.brinodex.plugin.fft.FFTPlugin
import com.brinodex.plugin.math.MathPlugin
import com.brinodex.plugin.mathmanage.MathManagePlugin
import com.brinodex.plugin.measure.MeasurePlugin
import com.brinodex.plugin.phasescale.PhaseScalePlugin
import com.brinodex.plugin.reference.ReferencePlugin
import com.brinodex.plugin.saverecovery.SaveRecoveryPlugin
import com.brinodex.plugin.vdsSave.SavePlugin
import com.brinodex.util.funcitonal.Consumer
import java.io.File

class PluginManager : PluginContext {
    override lateinit var scope: IScope

    /**
     * 用于报告 plugin 开关的改变
     */
    var eventHandler: PluginEventHandler? = null

    override fun reportEvent(pluginId: String, event: PluginEvent) {
        eventHandler?.onReportEvent(pluginId, event)
    }

    override fun getPropertiesBundle(prefix: String, consumer: Consumer<Map<String, String>>) {
        plugins.values.forEach {
            it.getPropertiesBundle(prefix, consumer)
        }
    }

    /**
     * This is declared above the init block so the map already exists when add runs, because
     * Kotlin runs initializers in the order they appear. mutableMapOf keeps insertion order, which
     * makes the add order the init order. A later plugin with the same pluginId replaces the
     * earlier one but keeps its position.
     */
    private val plugins = mutableMapOf<String, IPlugin>()

    var mathPlugin = MathPlugin()
    var fftPlugin=FFTPlugin()
    var mathManagePlugin = MathManagePlugin()
    var measurePlugin =MeasurePlugin()
    var referencePlugin = ReferencePlugin()
    var savePlugin =SavePlugin()
    var displayPlugin =DisplayPlugin()
    var cursorPlugin= CursorPlugin()
    var configPlugin= ConfigPlugin()
    var saveRecoveryPlugin=SaveRecoveryPlugin()
    var phaseScalePlugin=PhaseScalePlugin()

    /**
     * 注意以下这些的添加顺序，插件按此顺序初始化。
     */
    init {
        add(mathPlugin)
        add(fftPlugin)
        add(mathManagePlugin)
        add(measurePlugin)
        add(referencePlugin)
        add(savePlugin)
        add(displayPlugin)
        add(cursorPlugin)
        add(configPlugin)
        add(saveRecoveryPlugin)
        add(phaseScalePlugin)
    }

    private fun add(iPlugin: IPlugin) {
        plugins[iPlugin.pluginId] = iPlugin
    }

    override lateinit var productModelName: String

    override fun <T : IPlugin> get(clazz: Class<T>): T {
        // Returns the first registered plugin that is an instance of clazz. first throws
        // NoSuchElementException if none matches.
        return plugins.values.first {
            clazz.isInstance(it)
        } as T
    }

    /**
     * Unlike get, this returns null for an unknown id.
     */
    fun getPlugin(pluginId: String): IPlugin? = plugins[pluginId]

    override lateinit var env: RuntimeContext

    override lateinit var cacheStore: CacheStore
    override lateinit var pluginFolder: File

    fun initialize(scope: IScope, env: RuntimeContext, pluginFile: File, cacheStore: CacheStore) {
        this.scope = scope
        this.env = env
        this.cacheStore = cacheStore
        this.pluginFolder = pluginFile

        // env and pluginFolder are set before this loop because AbstractPlugin.onInit reads both
        // right away.
        plugins.forEach { (_, u) ->
            u.onInit(this)
        }
    }

    /**
     * Forwards a factory reset to each plugin in registration order.
     */
    fun onFactorySet() {
        plugins.forEach { (_, u) ->
            u.onFactorySet()
        }
    }

    fun getPluginsMap(): Map<String, IPlugin> {
        // Returns the backing map itself, so callers see later changes.
        return plugins
    }
}
