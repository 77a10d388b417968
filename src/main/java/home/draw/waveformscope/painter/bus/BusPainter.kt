/*
 * Holds what the bus painters share: configuration, window size, hexagon geometry, a palette and a
 * mutable text style that subclasses recolour before each measure or draw, plus helpers that clamp
 * x positions and choose the text that fits a field.
 */
package home.draw.waveformscope.painter.bus

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import home.draw.widget.ChannelType

import utils.ColorUtility

abstract class BusPainter {
    var config:BusDataPainterConfig = BusDataPainterConfig()
    var windowSize = Size.Zero
    val hexagonOffset = 10
    val hexagonEdgeWidth = 6
    val headLeftPix = 50f
    val lineStartX = 100f

    val yellowColor = ChannelType.CH1.color
    val greenColor = ChannelType.CH4.color
    val whiteColor = ColorUtility.whiteColor
    val redColor = ChannelType.Math.color
    val blueColor = ColorUtility.lightBlueColor
    var dataTextPaintStyle = TextStyle(
        color = ColorUtility.busS1Color,
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )

    /**
     * The JVM name avoids a clash with the setter already generated for the config property, which
     * has the same signature.
     */
    @JvmName("setConfig1")
    fun setConfig(config: BusDataPainterConfig) {
        this.config = config
    }

    @JvmName("setWindowSize1")
    fun setWindowSize(size: Size) {
        windowSize = size
    }

    /**
     * Zero or below becomes the window width and 0 < x < lineStartX becomes lineStartX, e.g. 40
     * becomes 100; anything else is kept.
     */
    fun Float.toStandard():Float{
        return if (this <= 0) windowSize.width else if (this > 0 && this < lineStartX) lineStartX else this
    }

    // Returns null when there is no room at all, "?" when the text does not fit
    fun getDrawContent(drawWidth:Float,str:String,textMeasurer: TextMeasurer):String?{
        // Measured with the current dataTextPaintStyle, so callers set it first; e.g. width 10
        // gives null, width 20 with 30 px text gives "?".
        val strWidth = textMeasurer.measure(str, dataTextPaintStyle)
        return if (drawWidth < 2*hexagonEdgeWidth) null
        else if (drawWidth < strWidth.size.width) "?" else str
    }
}
