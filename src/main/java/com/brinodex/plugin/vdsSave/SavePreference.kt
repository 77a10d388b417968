/*
 * Holds save settings for WAV and CSV output (switch, format, channel, per-format indexes and
 * last-save dates) and converts them to and from JSON through the generated serializer.
 */
package com.brinodex.plugin.vdsSave

import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson
import kotlinx.serialization.Serializable

@Serializable
data class SavePreference(
    override var switch: Boolean = false,
    var saveFormat: SaveFormat = SaveFormat.Wav,
    var saveChannel: Int = 0,
    var wavSaveIndex: Int = 1,
    var csvSaveIndex: Int = 1,
    var lastSaveWAVDate: Int = 0,
    var lastSaveCSVDate: Int = 0

) : IPluginPreference {
    fun toJson() = indentedJson.stringify(serializer(), this)

    companion object {
        // Missing keys fall back to the constructor defaults.
        fun fromJSON(json: String): SavePreference = plainJson.parse(serializer(), json)
    }
}
