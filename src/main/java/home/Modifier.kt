/*
 * Adds a modifier that paints a single horizontal line along the bottom edge behind the content,
 * inset at both ends.
 */
package home

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.drawBorder(
    backgroundColor: Color = Color.White,
    strokeWidth: Dp = 2.dp,
    cornerRadius: Dp = 16.dp
) = this.drawBehind {
    val strokeWidthPx = strokeWidth.toPx()
    // The line is inset by cornerRadius at each end, so a 200px-wide box with a 16px radius draws
    // from x=16 to x=184.
    val cornerRadiusPx = cornerRadius.toPx()

    // 绘制底部线条
    drawLine(
        color = backgroundColor,
        start = Offset(cornerRadiusPx, size.height),
        end = Offset(size.width - cornerRadiusPx, size.height),
        strokeWidth = strokeWidthPx
    )
}
