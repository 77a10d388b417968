/*
 * Holds the FFT plugin's settings as a mutable serializable data class that round-trips through
 * JSON, written by toJson with indentedJson and read back by fromJSON with plainJson.
 */
package com.brinodex.plugin.fft

import com.brinodex.cursor.CursorLocalData
import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter has a default, so a missing key falls back to that value.
 */
@Serializable
data class FFTPreference(
        override var switch: Boolean = false,
        var source: Int = 0,
        var window: Int = 0,
        var format: Int = 0,
        var horiPos: Long = 125000L,
        var horiBase: Int = 13,
        var oriHoriBase: Int = 13,
        var vertPos: Float = 0f,
        var vertBase: Int = 2,
        var oriVertBase: Int = 2,
        var peakShow: Boolean = false,
        var cursorLocalData: CursorLocalData = CursorLocalData()
) : IPluginPreference {
    fun toJson(): String {
        return indentedJson.stringify(serializer(), this)
    }

    companion object {
        /**
         * Malformed input throws instead of returning defaults.
         */
        fun fromJSON(json: String): FFTPreference = plainJson.parse(serializer(), json)
    }
}
