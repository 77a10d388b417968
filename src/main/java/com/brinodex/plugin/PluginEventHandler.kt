/*
 * Receives events that plugins report, together with the reporting plugin's id.
 */
package com.brinodex.plugin

interface PluginEventHandler {
    fun onReportEvent(pluginId: String, event: PluginEvent)
}
