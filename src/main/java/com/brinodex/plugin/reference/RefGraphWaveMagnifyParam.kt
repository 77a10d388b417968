/*
 * Groups six floats: Y and X scale factors, scale points and distances, compared by value.
 */
package com.brinodex.plugin.reference

data class RefGraphWaveMagnifyParam(
    val scaleY:Float,
    val scaleX:Float,
    val scalePointY:Float,
    val scalePointX:Float,
    val distanceY:Float,
    val distanceX:Float
)
