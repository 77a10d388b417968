/*
 * Maps a cursor line, a source channel and a selected flag to a cursor icon bitmap. Each of the
 * four line types owns two six-entry name lists, one for the selected look and one for the
 * unselected look. getCursorIcon picks the list from line and selected, indexes it by the source's
 * ordinal, and loads that file through BitmapProvider.getBitmap.
 */
package home.draw.waveformscope.painter

import androidx.compose.ui.graphics.ImageBitmap

import com.brinodex.cursor.CursorLineType

import home.draw.utils.BitmapProvider
import home.draw.widget.ChannelType

/**
 * Every list keeps the same order, ch1 to ch4, then math, then ref, because the lookup uses
 * ChannelType's ordinal as the index; ChannelType's declaration order has to follow this list
 * order.
 */
class CursorIconProvider {

    // x1资源
    private val cursorX1SelectedIcon = listOf(
        "ch1_x1_1.png",
        "ch2_x1_1.png",
        "ch3_x1_1.png",
        "ch4_x1_1.png",
        "math_x1_1.png",
        "ref_x1_1.png"
    )

    // x1资源
    private val cursorX1UnselectedIcon = listOf(
        "ch1_x1_2.png",
        "ch2_x1_2.png",
        "ch3_x1_2.png",
        "ch4_x1_2.png",
        "math_x1_2.png",
        "ref_x1_2.png"
    )

    // x2资源
    private val cursorX2SelectedIcon = listOf(
        "ch1_x2_1.png",
        "ch2_x2_1.png",
        "ch3_x2_1.png",
        "ch4_x2_1.png",
        "math_x2_1.png",
        "ref_x2_1.png"
    )

    // x2资源
    private val cursorX2UnselectedIcon = listOf(
        "ch1_x2_2.png",
        "ch2_x2_2.png",
        "ch3_x2_2.png",
        "ch4_x2_2.png",
        "math_x2_2.png",
        "ref_x2_2.png"
    )

    // y1资源
    private val cursorY1SelectedIcon = listOf(
        "ch1_y1_1.png",
        "ch2_y1_1.png",
        "ch3_y1_1.png",
        "ch4_y1_1.png",
        "math_y1_1.png",
        "ref_y1_1.png"
    )

    // y1资源
    private val cursorY1UnselectedIcon = listOf(
        "ch1_y1_2.png",
        "ch2_y1_2.png",
        "ch3_y1_2.png",
        "ch4_y1_2.png",
        "math_y1_2.png",
        "ref_y1_2.png"
    )

    // y2资源
    private val cursorY2SelectedIcon = listOf(
        "ch1_y2_1.png",
        "ch2_y2_1.png",
        "ch3_y2_1.png",
        "ch4_y2_1.png",
        "math_y2_1.png",
        "ref_y2_1.png"
    )

    // y2资源
    private val cursorY2UnselectedIcon = listOf(
        "ch1_y2_2.png",
        "ch2_y2_2.png",
        "ch3_y2_2.png",
        "ch4_y2_2.png",
        "math_y2_2.png",
        "ref_y2_2.png"
    )

    // 获取光标图标
    fun getCursorIcon(
        line: CursorLineType,
        source: ChannelType,
        selected: Boolean
    ): ImageBitmap =
        when (line) {
            // coerceAtMost clamps any ordinal past the end to the last entry, so ordinal 7 loads
            // index 5, the ref icon; ordinals are never negative.
            CursorLineType.X1 -> if (selected) BitmapProvider.getBitmap(cursorX1SelectedIcon[source.ordinal.coerceAtMost(cursorX1SelectedIcon.size - 1)])
            else BitmapProvider.getBitmap(cursorX1UnselectedIcon[source.ordinal.coerceAtMost(cursorX1UnselectedIcon.size - 1)])

            // Same lookup as X1, using the X2 name lists.
            CursorLineType.X2 -> if (selected) BitmapProvider.getBitmap(cursorX2SelectedIcon[source.ordinal.coerceAtMost(cursorX2SelectedIcon.size - 1)])
            else BitmapProvider.getBitmap(cursorX2UnselectedIcon[source.ordinal.coerceAtMost(cursorX2UnselectedIcon.size - 1)])

            // Same lookup, using the Y1 name lists.
            CursorLineType.Y1 -> if (selected) BitmapProvider.getBitmap(cursorY1SelectedIcon[source.ordinal.coerceAtMost(cursorY1SelectedIcon.size - 1)])
            else BitmapProvider.getBitmap(cursorY1UnselectedIcon[source.ordinal.coerceAtMost(cursorY1UnselectedIcon.size - 1)])

            // Same lookup, using the Y2 name lists; the when covers all four line types.
            CursorLineType.Y2 -> if (selected) BitmapProvider.getBitmap(cursorY2SelectedIcon[source.ordinal.coerceAtMost(cursorY2SelectedIcon.size - 1)])
            else BitmapProvider.getBitmap(cursorY2UnselectedIcon[source.ordinal.coerceAtMost(cursorY2UnselectedIcon.size - 1)])
        }

}
