/*
 * Serializable on/off, cylinder-count, angle and first/last line position settings for the phase
 * scale plugin, saved as indented JSON by toJson and read back by fromJSON; the two ranges are
 * left out of the JSON.
 */
package com.brinodex.plugin.phasescale

import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class PhaseScalePreference(
    override var switch: Boolean = false,
    var cylinderNum:Int=4,
    var angle:Int=360,
    var firstLineLocal: Int = 350,
    var lastLineLocal: Int = -350
) : IPluginPreference {

    @Transient
    val cylinderRange: IntRange = IntRange(1, 12)

    // Lower bound is taken from cylinderNum at construction time
    @Transient
    val angleRange: IntRange = IntRange(cylinderNum, 1800)


    /**
     * Uses indentedJson for output, while fromJSON reads with plainJson.
     */
    fun toJson(): String {
        return indentedJson.stringify(PhaseScalePreference.serializer(), this)
    }

    companion object {
        fun fromJSON(json: String): PhaseScalePreference {
            return plainJson.parse(PhaseScalePreference.serializer(), json)
        }
    }
}
