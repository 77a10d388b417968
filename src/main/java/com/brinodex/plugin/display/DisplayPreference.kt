/*
 * Stores the display settings with their defaults and converts them to and from JSON through
 * kotlinx.serialization.
 */
package com.brinodex.plugin.display

import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson
import kotlinx.serialization.Serializable

@Serializable
data class DisplayPreference(
    override var switch: Boolean = false,
    var displayHorRef: DisplayHorRef = DisplayHorRef.Center,
    var brightness: Int = 90,
    var displayMode: DisplayMode = DisplayMode.Full,
    var intensity: Int = 80
) : IPluginPreference {
    /**
     * Writes indented JSON; fromJSON reads it back with the plain parser.
     */
    fun toJson() = indentedJson.stringify(serializer(), this)

    companion object {
        fun fromJSON(json: String) = plainJson.parse(serializer(), json)
    }
}
