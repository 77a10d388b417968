/*
 * Maps channel types to display colors taken from ColorUtility, for lookup either by type or by
 * channel index.
 */
package base

import androidx.compose.ui.graphics.Color
import home.draw.widget.ChannelType
import utils.ColorUtility

class ColorConstant {
    companion object {
        val CH1_COLOR = ColorUtility.channel1Color
        val CH2_COLOR = ColorUtility.channel2Color
        val CH3_COLOR = ColorUtility.channel3Color
        val CH4_COLOR = ColorUtility.channel4Color
        val REF_COLOR = ColorUtility.refColor
        val MATH_COLOR = ColorUtility.mathColor
        val CURSOR_COLOR = ColorUtility.channel4Color

        /**
         * Index 0 to 3 gives CH1 to CH4; reference and math colors are not in this list.
         */
        val ChannelColorArray: List<Color> = listOf(CH1_COLOR, CH2_COLOR, CH3_COLOR, CH4_COLOR)

        /**
         * All four Ref types share REF_COLOR, and any type not listed also falls back to it.
         */
        fun getColorByChannelType(type: ChannelType): Color {
            return when (type) {
                ChannelType.CH1 -> CH1_COLOR
                ChannelType.CH2 -> CH2_COLOR
                ChannelType.CH3 -> CH3_COLOR
                ChannelType.CH4 -> CH4_COLOR
                ChannelType.Ref1, ChannelType.Ref2, ChannelType.Ref3, ChannelType.Ref4 -> REF_COLOR
                ChannelType.Math -> MATH_COLOR
                else -> REF_COLOR
            }
        }
    }
}
