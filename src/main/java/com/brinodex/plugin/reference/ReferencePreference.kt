/*
 * Holds the reference plugin's on/off switch and its per-channel waveform settings. It writes them
 * out as indented JSON and reads them back with a plain JSON parser.
 */
package com.brinodex.plugin.reference

import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson
import kotlinx.serialization.Serializable

@Serializable
data class ReferencePreference(override var switch: Boolean = false) : IPluginPreference {

    /**
     * Starts with four channel entries, each built with false, false and null.
     */
    var referenceWaveformList: MutableList<ReferenceChannelConfig> = MutableList(4) { ReferenceChannelConfig(false, false, null) }

    fun toJson(): String {
        return indentedJson.stringify(serializer(), this)
    }

    companion object {
        fun fromJSON(json: String): ReferencePreference {
            return plainJson.parse(serializer(), json)
        }
    }
}
