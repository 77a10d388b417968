package com.brinodex.plugin.configs

import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.getIndentedJson
import com.brinodex.util.getPlainJson
import kotlinx.serialization.Serializable

/**
 * Fields are var and ConfigPlugin setters change them in place, which does not refresh its in-use
 * symbol types.
 */
@Serializable
data class ConfigPreference(
    override var switch: Boolean = false,
    // 0:Dot 1:Comma
    var theDecimalSymbol: Int = 0,
    // 0:Comma 1:Space
    var thousandSeparator: Int = 0,
    var depthAuto: Boolean = false
) : IPluginPreference {
    fun toJson() = getIndentedJson().stringify(serializer(), this)

    companion object {
        fun fromJSON(json: String) =
            getPlainJson().parse<ConfigPreference>(serializer(), json)
    }
}
