/*
 * Extension helpers over the three VDSWavFileChannelInfo variants. They serialize a variant to
 * UTF-8 JSON for the WAV info block, and they forward screenRangeStart and screenRangeLength to
 * the matching variant's own property. They also turn CSV scope channel info into the label/value
 * map that the CSV writer puts in its leading columns.
 */
package com.brinodex.plugin.vdsSave

import com.brinodex.measure.getName
import com.brinodex.util.indentedJson
import kotlin.text.Charsets

/**
 * Each branch picks the serializer for its concrete variant, because the JSON encoder needs the
 * exact type.
 */
fun VDSWavFileChannelInfo.getByteArray() =
    when (this) {
        is VDSWavFileChannelInfo.ScopeChannelInfo -> toByteArray()
        is VDSWavFileChannelInfo.MathChannelInfo -> toByteArray()
        is VDSWavFileChannelInfo.FFTChannelInfo -> toByteArray()
    }

/**
 * Written with indentedJson, this block is later read back by VDSWavChannelInfoParser using
 * plainJson.
 */
fun VDSWavFileChannelInfo.ScopeChannelInfo.toByteArray() =
    indentedJson.stringify(VDSWavFileChannelInfo.ScopeChannelInfo.serializer(), this).toByteArray(Charsets.UTF_8)

fun VDSWavFileChannelInfo.MathChannelInfo.toByteArray() =
    indentedJson.stringify(VDSWavFileChannelInfo.MathChannelInfo.serializer(), this).toByteArray(Charsets.UTF_8)

fun VDSWavFileChannelInfo.FFTChannelInfo.toByteArray() =
    indentedJson.stringify(VDSWavFileChannelInfo.FFTChannelInfo.serializer(), this).toByteArray(Charsets.UTF_8)

var VDSWavFileChannelInfo.screenRangeStart: Int
    set(value) {
        // Inside each branch the smart cast makes the name resolve to the variant's member
        // property, not back to this extension.
        when (this) {
            is VDSWavFileChannelInfo.ScopeChannelInfo -> screenRangeStart = value
            is VDSWavFileChannelInfo.MathChannelInfo -> screenRangeStart = value
            is VDSWavFileChannelInfo.FFTChannelInfo -> screenRangeStart = value
        }
    }
    get() = when (this) {
        is VDSWavFileChannelInfo.ScopeChannelInfo -> screenRangeStart
        is VDSWavFileChannelInfo.MathChannelInfo -> screenRangeStart
        is VDSWavFileChannelInfo.FFTChannelInfo -> screenRangeStart
    }

var VDSWavFileChannelInfo.screenRangeLength: Int
    set(value) {
        when (this) {
            is VDSWavFileChannelInfo.ScopeChannelInfo -> screenRangeLength = value
            is VDSWavFileChannelInfo.MathChannelInfo -> screenRangeLength = value
            is VDSWavFileChannelInfo.FFTChannelInfo -> screenRangeLength = value
        }
    }
    get() = when (this) {
        is VDSWavFileChannelInfo.ScopeChannelInfo -> screenRangeLength
        is VDSWavFileChannelInfo.MathChannelInfo -> screenRangeLength
        is VDSWavFileChannelInfo.FFTChannelInfo -> screenRangeLength
    }

fun VDSCsvFileScopeChannelInfo.toMap(dataLen: Int): Map<String, String> {
    // This treats the screen as ten horizontal grids spread over the data points. For example,
    // horScale 1.0 with 1000 points gives an interval of 0.01.
    val sampleInterval = horScale * 10 / dataLen
    return mapOf(
        "Sample Interval" to "$sampleInterval $horUnit",
        "Trigger Time" to "$triggerTime $horUnit",
        "Source" to source.getName(),
        "Vertical Units" to "($verUnit)/grid",
        "Vertical Scale" to "${verScale}",
        "Vertical Offset" to "${verOffset}",
        "Horizontal Units" to "($horUnit)/grid",
        "Horizontal Scale" to "${horScale}",
        "Probe Atten" to "${probe}"
    )
}
