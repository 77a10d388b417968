/*
 * Rebuilds channel info from a stored JSON block. It first reads only typeCode, then fully parses
 * the text with the serializer for that variant: 0 scope, 1 math, 2 FFT. It returns null when
 * typeCode is absent, unreadable or unknown.
 */
package com.brinodex.plugin.vdsSave

import com.brinodex.util.plainJson
import org.json.JSONObject
import kotlin.text.Charsets

class VDSWavChannelInfoParser {

    companion object {
        fun parseByByteArray(dataBytes: ByteArray): VDSWavFileChannelInfo? {
            val json = String(dataBytes, Charsets.UTF_8)
            // The type must be known before decoding, since each variant has its own serializer.
            val type = try {
                JSONObject(json).getInt("typeCode")
            } catch (e: Exception) {
                return null
            }
            return when (type) {
                0 -> plainJson.parse(VDSWavFileChannelInfo.ScopeChannelInfo.serializer(), json)
                1 -> plainJson.parse(VDSWavFileChannelInfo.MathChannelInfo.serializer(), json)
                2 -> plainJson.parse(VDSWavFileChannelInfo.FFTChannelInfo.serializer(), json)
                else -> null
            }
        }
    }
}
