/*
 * Draws a decoded CAN bus row on a Compose canvas as one horizontal baseline at the row's y,
 * broken by labelled hexagons for each frame's ID, DLC, data bytes and CRC fields. drawCan walks
 * the frames in list order and, by frame format, chains segment helpers; each helper returns the x
 * where its drawing ended, and that x is the lower bound for the next segment. Every helper
 * extends the shared connectPath up to its field's start, sets the text colour, and hands off to
 * drawHexagon, which draws the shape and text and lifts the path's pen past it. connectPath,
 * lineOffset, ackErr and the inherited dataTextPaintStyle all change during a call, so calls on
 * one instance must not interleave.
 */
package home.draw.waveformscope.painter.bus

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText

import com.brinodex.instr.scope.CanDataFormat
import com.brinodex.instr.scope.IBusDataBase
import com.brinodex.vds.domain.BusCanData

class BusCanPainterManager(textMeasurer: TextMeasurer) : BusPainter() {
    private val connectPath = Path()
    /**
     * CRC field length in bit units; it is multiplied by the per-bit pixel width
     * (busDrawData.data.dataWidth) to get the CRC hexagon width.
     */
    private val canCrcLength = 24f
    private val textMeasure: TextMeasurer = textMeasurer
    /**
     * Set once per frame in drawCan before any segment is drawn, and read by drawHexagon when it
     * appends the ACK marker to the CRC label.
     */
    private var ackErr = false
    /**
     * Running x where the last drawn field ended. It is carried across frames, so a field that
     * starts left of it is skipped.
     */
    private var lineOffset = lineStartX
    fun drawCan(canvas: DrawScope, busDrawData: BusDrawData) {
        val dataList = busDrawData.data.data
        // Starts the baseline fresh at the row's left edge and y for this call; the segment
        // helpers then append to it.
        connectPath.reset()
        connectPath.moveTo(lineStartX, busDrawData.offset)
        for ((i, iBusDataBase: IBusDataBase) in dataList.withIndex()) {
            val dataBase = iBusDataBase as BusCanData
            // ack == 1 is shown as "[~A]" after the CRC text; any other value is shown as "[A]".
            ackErr = dataBase.ack == 1
            if (dataList.isNotEmpty()) {//连接线
                // Each helper gets the current lineOffset and returns the new one, so the order of
                // calls here must match the left-to-right order of the fields on screen.
                when (dataBase.frameFormat) {
                    CanDataFormat.Data -> {
                        lineOffset = canvas.drawCanID(dataBase, busDrawData, lineOffset)
                        lineOffset = canvas.drawCanDLC(dataBase, busDrawData, lineOffset)
                        lineOffset = canvas.drawCanData(dataBase, busDrawData, lineOffset)
                        lineOffset = canvas.drawCanCRC(dataBase, busDrawData, lineOffset)
                    }

                    // Remote frames have no data bytes; the CRC is placed directly after the DLC
                    // by drawSeamless rather than at crcOffset.
                    CanDataFormat.Remote -> {
                        lineOffset = canvas.drawCanID(dataBase, busDrawData, lineOffset)
                        lineOffset = canvas.drawCanDLC(dataBase, busDrawData, lineOffset)
                        lineOffset = canvas.drawSeamless(dataBase, busDrawData, lineOffset)
                    }

                    CanDataFormat.OverLoad -> {
                        lineOffset = canvas.drawCanID(dataBase, busDrawData, lineOffset)
                        lineOffset = canvas.drawCanDLC(dataBase, busDrawData, lineOffset)
                        lineOffset = canvas.drawSeamless(dataBase, busDrawData, lineOffset)
                    }

                    // An error frame is drawn as a single red hexagon spanning the whole frame.
                    CanDataFormat.Err -> {
                        lineOffset = canvas.drawErr(dataBase, busDrawData, lineOffset)
                    }

                    else -> {}
                }
            }
        }
        // Closes the baseline to the right edge of the window after the last frame.
        connectPath.lineTo(windowSize.width, busDrawData.offset)
        // Resets the running offset so the next drawCan call starts from the row's left edge
        // again.
        lineOffset = lineStartX
        canvas.drawPath(
            connectPath,
            color = busDrawData.linePaint.color,
            style = Stroke(width = 1.0f)
        )
    }

    private fun DrawScope.drawCanID(
        dataBase: BusCanData,
        busDrawData: BusDrawData,
        offset: Float
    ): Float {
        var lineOffset = offset
        // The field is drawn only if it starts at or after the end of the previous field.
        // Otherwise nothing is drawn and the offset is passed on unchanged.
        if (dataBase.idOffset >= offset) {
            connectPath.lineTo(dataBase.idOffset, busDrawData.offset)
            // dataTextPaintStyle is shared state read by drawHexagon, so the colour must be set
            // before that call. Font size and alignment are kept.
            dataTextPaintStyle = TextStyle(
                color = yellowColor,
                fontSize = dataTextPaintStyle.fontSize,
                textAlign = dataTextPaintStyle.textAlign
            )
            lineOffset = drawHexagon(
                busDrawData.offset,
                dataBase.idOffset,
                busDrawData.data.dataWidth * dataBase.idLength,
                dataBase.id,
                busDrawData
            )
        }
        return lineOffset
    }

    private fun DrawScope.drawCanDLC(
        dataBase: BusCanData,
        busDrawData: BusDrawData,
        offset: Float
    ): Float {
        var lineOffset = offset
        if (dataBase.dlcOffset >= offset) {
            connectPath.lineTo(dataBase.dlcOffset, busDrawData.offset)
            dataTextPaintStyle = TextStyle(
                color = greenColor,
                fontSize = dataTextPaintStyle.fontSize,
                textAlign = dataTextPaintStyle.textAlign
            )
            lineOffset = drawHexagon(
                busDrawData.offset,
                dataBase.dlcOffset,
                busDrawData.data.dataWidth * dataBase.dlcLength,
                dataBase.dlc,
                busDrawData
            )
        }
        return lineOffset
    }

    private fun DrawScope.drawCanData(
        dataBase: BusCanData,
        busDrawData: BusDrawData,
        offset: Float
    ): Float {
        var lineOffset = offset
        // dataOffset and dataLength are indexed in parallel with data, so they need at least as
        // many entries as data has.
        for ((i, data) in dataBase.data.withIndex()) {
            val dataOffset = dataBase.dataOffset[i]
            val dataLength = dataBase.dataLength[i]
            // Each byte is compared with the running lineOffset, not the incoming offset, so a
            // byte that overlaps the previous byte's hexagon is skipped.
            if (dataOffset >= lineOffset) {
                connectPath.lineTo(dataOffset, busDrawData.offset)
                dataTextPaintStyle = TextStyle(
                    color = whiteColor,
                    fontSize = dataTextPaintStyle.fontSize,
                    textAlign = dataTextPaintStyle.textAlign
                )
                lineOffset = drawHexagon(
                    busDrawData.offset,
                    dataOffset,
                    busDrawData.data.dataWidth * dataLength,
                    data,
                    busDrawData
                )
            }
        }
        return lineOffset
    }

    private fun DrawScope.drawCanCRC(
        dataBase: BusCanData,
        busDrawData: BusDrawData,
        offset: Float
    ): Float {
        var lineOffset = offset
        if (dataBase.crcOffset >= offset) {
            connectPath.lineTo(dataBase.crcOffset, busDrawData.offset)
            dataTextPaintStyle = TextStyle(
                color = greenColor,
                fontSize = dataTextPaintStyle.fontSize,
                textAlign = dataTextPaintStyle.textAlign
            )
            // The final true makes drawHexagon append the ACK marker to the CRC text.
            lineOffset = drawHexagon(
                busDrawData.offset,
                dataBase.crcOffset,
                busDrawData.data.dataWidth * canCrcLength,
                dataBase.crc,
                busDrawData,
                true
            )
        }
        return lineOffset
    }

    private fun DrawScope.drawSeamless(
        dataBase: BusCanData,
        busDrawData: BusDrawData,
        offset: Float
    ): Float {
        var lineOffset = offset
        // Computes where the CRC starts from the end of the DLC field. For example, dlcOffset 100,
        // per-bit width 2 and dlcLength 4 give x = 108, and the hexagon is then 2 × 24 = 48 px
        // wide.
        val crcOffset = dataBase.dlcOffset + busDrawData.data.dataWidth * dataBase.dlcLength
        if (crcOffset >= offset) {
            connectPath.lineTo(crcOffset, busDrawData.offset)
            dataTextPaintStyle = TextStyle(
                color = greenColor,
                fontSize = dataTextPaintStyle.fontSize,
                textAlign = dataTextPaintStyle.textAlign
            )
            lineOffset = drawHexagon(
                busDrawData.offset,
                crcOffset,
                busDrawData.data.dataWidth * canCrcLength,
                dataBase.crc,
                busDrawData,
                true
            )
        }
        return lineOffset
    }

    private fun DrawScope.drawErr(
        dataBase: BusCanData,
        busDrawData: BusDrawData,
        offset: Float
    ): Float {
        var lineOffset = offset
        if (dataBase.idOffset >= offset) {
            connectPath.lineTo(dataBase.idOffset, busDrawData.offset)
            // The width runs from the ID start to the end of the CRC. For example, idOffset 50,
            // crcOffset 300 and per-bit width 2 give 300 + 48 − 50 = 298 px.
            val length =
                dataBase.crcOffset + busDrawData.data.dataWidth * canCrcLength - dataBase.idOffset
            dataTextPaintStyle = TextStyle(
                color = redColor,
                fontSize = dataTextPaintStyle.fontSize,
                textAlign = dataTextPaintStyle.textAlign
            )
            lineOffset = drawHexagon(
                busDrawData.offset,
                dataBase.idOffset,
                length,
                "Err",
                busDrawData
            )
        }
        return lineOffset
    }

    private fun DrawScope.drawHexagon(
        offset: Float,
        dataX: Float,
        dataWidth: Float,
        data: String,
        busDrawData: BusDrawData,
        isDLC: Boolean = false
    ): Float {
        var lineOffset = 0f
        val path = Path()
        lineOffset = dataX
        // isDLC only decides whether the ACK marker, chosen from ackErr, is appended to the label.
        val drawContent = if (isDLC) {
            val ack = if (ackErr) {
                data + "[~A]"
            } else {
                data + "[A]"
            }
            ack
        } else {
            data
        }
        // getDrawContent takes the available width and may return null. A null result falls
        // through to the tick-mark branch.
        val str = getDrawContent(dataWidth, drawContent, textMeasure)
        // A width of zero or less draws nothing and returns dataX, so the next field only has to
        // start at or after dataX.
        if (dataWidth > 0) {
            // A full hexagon is drawn only when each bit is wider than one pixel. Narrower rows
            // get a vertical tick instead.
            if (busDrawData.data.dataWidth > 1.0f && str != null) {
                path.apply {
                    moveTo(dataX, offset)
                    // The shape's left and right points lie on the baseline. The top and bottom
                    // edges sit hexagonOffset above and below it and are inset by hexagonEdgeWidth
                    // at each end.
                    lineTo(dataX + hexagonEdgeWidth, offset - hexagonOffset)
                    lineTo(dataX + dataWidth - hexagonEdgeWidth, offset - hexagonOffset)
                    lineTo(dataX + dataWidth, offset)
                    lineTo(dataX + dataWidth - hexagonEdgeWidth, offset + hexagonOffset)
                    lineTo(dataX + hexagonEdgeWidth, offset + hexagonOffset)
                    close()
                }

                val measuredText = textMeasure.measure(
                    AnnotatedString(str),
                    style = dataTextPaintStyle
                )

                // The text is centred horizontally within the hexagon. Vertically, it is placed
                // from half the font size, adjusted by a fixed 15 px.
                drawText(
                    measuredText,
                    topLeft = Offset(
                        (dataX + (dataWidth / 2) - (measuredText.size.width / 2)),
                        (offset + (dataTextPaintStyle.fontSize.value / 2) - 15)
                    )
                )
                lineOffset = dataX + dataWidth
                // Moves the baseline's pen to the hexagon's right end, so the next lineTo does not
                // draw a line through the shape.
                connectPath.moveTo(lineOffset, busDrawData.offset)
            } else {
                // Tick branch: lineOffset stays at dataX and the pen is not moved, so the baseline
                // continues from this x.
                path.moveTo(dataX, offset - hexagonOffset)
                path.lineTo(dataX, offset + hexagonOffset)
                path.close()
            }
            drawPath(
                path,
                color = busDrawData.linePaint.color,
                style = Stroke(width = 1.0f)
            )
        }
        return lineOffset
    }
}
