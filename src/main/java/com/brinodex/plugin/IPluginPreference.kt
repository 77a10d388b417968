/*
 * Preference that holds only the plugin's on/off switch state.
 */
package com.brinodex.plugin

interface IPluginPreference{
    var switch:Boolean
}
