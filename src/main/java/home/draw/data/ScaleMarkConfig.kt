/*
 * Scale-mark flags, all defaulting to true: one general flag plus mark and sub-mark flags for each
 * direction.
 */
package home.draw.data

data class ScaleMarkConfig(
    val hasScaleMark: Boolean = true,

    val hasHorScaleMark : Boolean = true,
    val hasVerScaleMark : Boolean = true,

    val hasHorizontalScaleSubMark: Boolean = true,
    val hasVerticalScaleSubMark: Boolean = true,
)
