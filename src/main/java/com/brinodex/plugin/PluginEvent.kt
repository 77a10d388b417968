/*
 * Closed set of plugin events, of which an enable change is the only one.
 */
package com.brinodex.plugin

sealed class PluginEvent{
    class PluginEnable(val enable:Boolean):PluginEvent()
}
