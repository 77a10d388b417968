/*
 * Serializable entry naming one stored waveform, its source, time and file path.
 */
package com.brinodex.plugin.reference

import kotlinx.serialization.Serializable

@Serializable
data class ReferenceIndexInfo(
    // 波形名
    val name:String ,
    // 文件来源
    val source: ReferenceSource,
    val time:String,
    val filePath:String
)
