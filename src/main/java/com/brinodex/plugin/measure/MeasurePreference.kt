/*
 * Holds the measure plugin's settings (switch, channel count, source index, channel and delay item
 * lists) and converts them to and from JSON.
 */
package com.brinodex.plugin.measure

import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.MeasureItemDelay
import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON that lacks a key still decodes and takes that default.
 */
@Serializable
data class MeasurePreference(
    override var switch: Boolean = true,
    var channelCount: Int = 2,
    var source: Int = 0,
    val channelMeasureItems: List<MeasureItemChannel> = listOf(),
    val delayMeasureItems: List<MeasureItemDelay> = listOf()
) : IPluginPreference {
    /**
     * The output is indented for reading, and fromJSON parses it back with the same generated
     * serializer.
     */
    fun toJson(): String {
        return indentedJson.stringify(MeasurePreference.serializer(), this)
    }

    companion object {
        fun fromJSON(json: String): MeasurePreference {
            return plainJson.parse(MeasurePreference.serializer(), json)
        }
    }
}
