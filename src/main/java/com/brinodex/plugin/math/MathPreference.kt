/*
 * Holds the math plugin's persisted settings with defaults, and converts them to and from JSON:
 * indented JSON when writing, plain JSON when reading. onFactorySet restores these defaults by
 * building a fresh instance.
 */
package com.brinodex.plugin.math

import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson
import kotlinx.serialization.Serializable

@Serializable
data class MathPreference(
    override var switch: Boolean = false,
    var mathSwitch: Boolean = false,
    var factor1: Int = 0,
    var factor2: Int = 1,
    var sign: Int = 0,
    var voltbase: Int = 0,
    var offset: Float = 0f,
    var display: Boolean = false,
    var type: Int = 0,
    var expression: String = ""
) : IPluginPreference {
    fun toJson(): String = indentedJson.stringify(serializer(), this)

    companion object {
        fun fromJSON(json: String) = plainJson.parse(serializer(), json)
    }
}
