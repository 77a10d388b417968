/*
 * Draws two decoded bus channels, S1 and S2, onto a Compose canvas. Callers set state through
 * setConfig and setWindowSize, then call draw, which packs each channel's config fields and colour
 * styles into a BusDrawData and passes it to drawBus. drawBus labels a visible channel, then hands
 * its data to the CAN or LIN painter manager, or draws a flat line when there is no data.
 */
package home.draw.waveformscope.painter.bus

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.brinodex.instr.scope.decode.BusType

import utils.ColorUtility

class BusDataPainter(
    private var windowSize: Size,
    textMeasurer: TextMeasurer
) {

    /**
     * Both channels are hidden by default, so draw paints nothing until setConfig supplies a
     * config with a display flag set.
     */
    private var config = BusDataPainterConfig()

    private val busCanPainterManager: BusCanPainterManager = BusCanPainterManager(textMeasurer)
    private val busLinPainterManager: BusLinPainterManager = BusLinPainterManager(textMeasurer)

    /**
     * Left x in pixels of the flat line for a channel with no data; the line runs to the window
     * width.
     */
    private val lineStartX = 100

    fun setConfig(config: BusDataPainterConfig) {
        this.config = config
    }

    fun setWindowSize(size: Size) {
        windowSize = size
    }

    /**
     * Styles are rebuilt on every call: head styles centre 16 sp labels in the channel colour, and
     * line styles only carry that colour.
     */
    fun draw(canvas: DrawScope, textMeasurer: TextMeasurer) {
        val s1HeadPaintStyle = TextStyle(
            color = ColorUtility.busS1Color,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        val s2HeadPaintStyle = TextStyle(
            color = ColorUtility.busS2Color,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        val s1LinePaintStyle = TextStyle(color = ColorUtility.busS1Color)
        val s2LinePaintStyle = TextStyle(color = ColorUtility.busS2Color)

        /**********************************画总线***********************************/
        with(config) {
            val s1DrawData = BusDrawData(
                display = s1Display,
                offset = s1Offset.toFloat(),
                data = s1Data,
                headTextPaint = s1HeadPaintStyle,
                linePaint = s1LinePaintStyle
            )
            val s2DrawData = BusDrawData(
                display = s2Display,
                offset = s2Offset.toFloat(),
                data = s2Data,
                headTextPaint = s2HeadPaintStyle,
                linePaint = s2LinePaintStyle
            )
            drawBus(canvas, s1DrawData, "S1", s1Type, textMeasurer)
            drawBus(canvas, s2DrawData, "S2", s2Type, textMeasurer)
        }
    }

    private fun BusDataPainterConfig.drawBus(
        canvas: DrawScope,
        busDrawData: BusDrawData,
        head: String,
        type: BusType,
        textMeasurer: TextMeasurer
    ) {
        if (!busDrawData.display) return
        // The label reads head, colon, type name, e.g. S1:LIN, 15 px left of the CAN manager's
        // head position and 10 px above the offset.
        canvas.drawText(
            textMeasurer = textMeasurer,
            text = "$head:${type.name}",
            topLeft = Offset(x = busCanPainterManager.headLeftPix-15, busDrawData.offset - 10),
            style = busDrawData.headTextPaint
        )
        //data.size=0表示没有数据，就画直线
        if (busDrawData.data.size != 0) {
            // The manager is chosen from the type stored in the data; the type parameter only
            // feeds the label.
            if (busDrawData.data.type == BusType.CAN) {
                // Each manager serves both channels, so window size and config are reassigned just
                // before every draw.
                busCanPainterManager.windowSize = windowSize
                busCanPainterManager.config = config
                busCanPainterManager.drawCan(canvas, busDrawData)

            } else {
                busLinPainterManager.windowSize = windowSize
                busLinPainterManager.config = config
                busLinPainterManager.drawLin(canvas, busDrawData)
            }
        } else {
            canvas.drawLine(
                color = busDrawData.linePaint.color,
                start = Offset(x = lineStartX.toFloat(), y = busDrawData.offset),
                end = Offset(x = windowSize.width, y = busDrawData.offset)
            )
        }
    }
}
