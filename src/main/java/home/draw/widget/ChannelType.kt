/*
 * Gives each of the nine drawable channels its drawing color and looks channels up by integer
 * index; the four reference channels share one color.
 */
package home.draw.widget

import androidx.compose.ui.graphics.Color
import utils.ColorUtility

enum class ChannelType(val color: Color) {
    CH1(ColorUtility.channel1Color), //通道1
    CH2(ColorUtility.channel2Color), //通道2
    CH3(ColorUtility.channel3Color), //通道3
    CH4(ColorUtility.channel4Color), //通道4
    Math(ColorUtility.mathColor), //数学通道
    Ref1(ColorUtility.refColor), //参考通道1
    Ref2(ColorUtility.refColor), //参考通道2
    Ref3(ColorUtility.refColor), //参考通道3
    Ref4(ColorUtility.refColor), //参考通道4

    ;


    companion object {
        val NormalChannels = listOf(CH1, CH2, CH3, CH4,)
        val Refs = listOf(Ref1, Ref2, Ref3, Ref4)


        /**
         * Uses declaration order: 0–3 give CH1–CH4, 4 gives Math and 5–8 give Ref1–Ref4. Any other
         * value, including a negative one, gives null.
         */
        fun formChannel(channel: Int): ChannelType? {
            return entries.getOrNull(channel)
        }

        fun formRefChannel(chNum: Int): ChannelType? {
            return when (chNum) {
                0 -> Ref1
                1 -> Ref2
                2 -> Ref3
                3 -> Ref4
                else -> null
            }
        }

    }
}
