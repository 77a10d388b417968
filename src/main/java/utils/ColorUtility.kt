/*
 * Holds fixed Compose colors as companion-object values, so callers read them without an instance,
 * as in ColorUtility.channel1Color.
 */
package utils

import androidx.compose.ui.graphics.Color

class ColorUtility {
    companion object {
        val topBgColor = Color(0xFF1A1A1A)
        val drawBgColor = Color(0xFF191819)
        val whiteColor = Color(0xFFFFFFFF)
        val blackColor = Color(0xFF000000)
        val borderColor = Color(0xFF494949)
        /**
         * All four channels are zero, and an alpha of 0 makes this color fully transparent.
         */
        val transparencyColor = Color(0x00000000)
        val selectBgColor = Color(0xFFFFFFFF)
        val offTextColor = Color(0xFF000000)
        val pickOnBgColor = Color(0xFF2D5589)
        val buttonClickColor = Color(0xFF285082)
        val channelInfoBgColor = Color(0xFF3C3737)

        val channel1Color = Color(0xFFFFFF00)
        val channel2Color = Color(0xFF00FFFF)
        val channel3Color = Color(0xFFFF00FF)
        val channel4Color = Color(0xFF46F800)
        val refColor = Color(0xFF6969B9)
        val mathColor = Color(0xFFFF0000)

        /**
         * These hold the same values as busS1Color and busS2Color, so changing one pair leaves the
         * other pair as it was.
         */
        val s1Color = Color(0xFFA5620A)
        val s2Color = Color(0xFF004770)

        val topBorder = Color(0xFF494949)

        val red_500 = Color(0xFFFF0000)

        val toastBg = Color(0xFF494949)

        val busS1Color = Color(0xFFA5620A)
        val busS2Color = Color(0xFF004770)

        val lightBlueColor = Color(0xFF132FE9)
        val cursor_bg = Color(0xFF7BF0D6)
        /**
         * Keeps the red, green and blue of cursor_bg with alpha set to 0.7, and is computed once,
         * after cursor_bg, when the companion object initializes.
         */
        val cursor_bg_0d7 = cursor_bg.copy(alpha = 0.7f)
    }
}
