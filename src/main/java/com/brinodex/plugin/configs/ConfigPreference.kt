/*
 * Serializable record of the config settings, written as indented JSON and read from plain JSON.
 */
package com.brinodex.plugin.configs

import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson
import kotlinx.serialization.Serializable

@Serializable
data class ConfigPreference(
    override var switch: Boolean = false,
    // 0:Dot 1:Comma
    var theDecimalSymbol: Int = 0,
    // 0:Comma 1:Space
    var thousandSeparator: Int = 0,
    var depthAuto: Boolean = false
) : IPluginPreference {
    /**
     * Serializes with the generated serializer, so all four fields appear in the output.
     */
    fun toJson() = indentedJson.stringify(serializer(), this)

    companion object {
        // Builds a new instance and does not update an existing one; missing fields take the
        // constructor defaults.
        fun fromJSON(json: String) =
            plainJson.parse<ConfigPreference>(serializer(), json)
    }
}
