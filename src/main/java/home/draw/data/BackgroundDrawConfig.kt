/*
 * Holds settings for drawing a background: origin, size, two colors, nested grid and scale-mark
 * options, and grid counts that stay mutable.
 */
package home.draw.data

import androidx.compose.ui.graphics.Color

data class BackgroundDrawConfig(
    val startX: Int = 0,
    val startY: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    var horizontalGridNum: Int = 0,
    var verticalGridNum: Int = 0,
    val gridLineColor: Color = Color(0xFF222222),
    val scaleMarkColor: Color = Color(0xFF8F8F8F),
    val gridConfig: GridConfig = GridConfig(),
    val scaleMarkConfig: ScaleMarkConfig = ScaleMarkConfig()
)
