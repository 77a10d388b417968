/*
 * Serializable settings defaulting to switch off, four cylinders, angle 360, and lines from -420
 * to 420.
 */
package com.brinodex.vds.launch.automotive

import kotlinx.serialization.Serializable

@Serializable
data class PhaseScaleConfig(
    val switch: Boolean = false,
    var cylinderNum: Int = 4,
    var angle: Int = 360,
    val firstLineValue: Int = -420,
    val lastLineValue: Int = 420
)
