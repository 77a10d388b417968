/*
 * Draws decoded LIN bus frames on a Compose canvas as a row of labelled hexagons joined by a
 * horizontal baseline at the bus's y position. drawLin walks the frames in order. For each valid
 * frame it chains the sync, PID, data and checksum drawers: each takes the x where the last drawn
 * field ended and returns the x where its own field ended, so a field starting left of that point
 * is skipped instead of overlapping. All drawers share connectPath, which is extended to each
 * field's start and moved past each drawn hexagon. They also share the inherited
 * dataTextPaintStyle, whose colour each drawer sets before calling drawHexagon because both
 * measuring and drawing read it.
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

import com.brinodex.instr.scope.LinDataType
import com.brinodex.vds.domain.BusLinData

class BusLinPainterManager(private val textMeasure: TextMeasurer) : BusPainter() {
    /**
     * Field lengths are multiples of busDrawData.data.dataWidth; with a dataWidth of 2, sync spans
     * 24 px and a PID, data or checksum hexagon 20 px.
     */
    private var linSyncLength = 12f
    private val linPidLength = 10f
    private val linDataLength = 10f
    private val linChecksumLength = 10f
    /**
     * Baseline shared by every drawer during one drawLin call, stroked once at the end, with gaps
     * wherever drawHexagon moved it past a hexagon.
     */
    private val connectPath = Path()
    private var checksumBoolean = false
    /**
     * End x of the last drawn field, carried across frames within one drawLin call and set back to
     * lineStartX at its end so the next call starts fresh.
     */
    private var lineOffset = lineStartX
    fun drawLin(canvas: DrawScope, busDrawData: BusDrawData) {
        val allData = busDrawData.data.data
        // Restarting the path each call keeps the previous call's segments from being stroked
        // again.
        connectPath.reset()
        connectPath.moveTo(lineStartX, busDrawData.offset)
        allData.forEachIndexed { _, linData ->
            linData as BusLinData
            if (allData.isNotEmpty()) {
                checksumBoolean = linData.checksumBoolean
                if (linData.frameType == LinDataType.Invalid) {
                    // The end of the error frame is not kept as the new line offset
                    drawErr(canvas, linData, busDrawData, lineOffset)
                    return@forEachIndexed
                }
                // A step that skips its field returns the x it was given, so later fields are
                // still checked against the last field actually drawn.
                lineOffset = drawLinSync(
                    canvas, linData, busDrawData, linData.frameType, lineOffset
                )
                lineOffset = drawLinPid(canvas, linData, busDrawData, lineOffset)
                lineOffset = drawLinData(canvas, linData, busDrawData, lineOffset)
                lineOffset = drawLinChecksum(canvas, linData, busDrawData, lineOffset)
            }
        }
        // Runs the baseline from wherever the path stands to the right edge of the window.
        connectPath.lineTo(windowSize.width, busDrawData.offset)
        lineOffset = lineStartX
        canvas.drawPath(connectPath, busDrawData.linePaint.color, style = Stroke(width = 1f))
    }

    private fun drawLinSync(
        canvas: DrawScope, linData: BusLinData, busDrawData: BusDrawData, frameType: LinDataType,lineOffset:Float
    ):Float { var offset = lineOffset
        // A break that starts before the previous field's end would overlap it, so nothing is
        // drawn and the unchanged x lets the PID check against the same point.
        if (linData.breakStartOffset < lineOffset) return offset

        connectPath.lineTo(linData.breakStartOffset, busDrawData.offset)
        // Sync text is yellow only when it reads "55"; an awaken frame then overrides the colour
        // with blue and the label with WAKE.
        dataTextPaintStyle = TextStyle(
            color = if (linData.sync == "55") yellowColor else redColor,
            fontSize = dataTextPaintStyle.fontSize,
            textAlign = dataTextPaintStyle.textAlign
        )
        val syncHexagonString = if (frameType == LinDataType.Awaken) {
            dataTextPaintStyle =
                TextStyle(
                    color = blueColor,
                    fontSize = dataTextPaintStyle.fontSize,
                    textAlign = dataTextPaintStyle.textAlign
                )
            "WAKE"
        } else {
            "SYNC"
        }

        // When the sync field lies past the break end, the hexagon spans break plus sync, e.g.
        // break at 100, sync at 160, dataWidth 2: 160 + 24 - 100 = 84 px; otherwise it covers the
        // break alone.
        val syncHexagonWidth = if (linData.syncOffset > linData.breakEndOffset) {
            linData.syncOffset + linSyncLength * busDrawData.data.dataWidth - linData.breakStartOffset
        } else {
            linData.breakEndOffset - linData.breakStartOffset
        }
        offset = drawHexagon(
            canvas,
            busDrawData.offset,
            linData.breakStartOffset,
            syncHexagonWidth,
            syncHexagonString,
            busDrawData
        )

        return offset
    }

    private fun drawLinPid(
        canvas: DrawScope,
        linData: BusLinData,busDrawData: BusDrawData,lineOffset:Float
    ):Float {
        var offset = lineOffset
        // The PID is skipped when it starts before the previous field ended, and it is red when
        // pidCheck fails.
        if (linData.pidOffset < lineOffset) return offset
        connectPath.lineTo(linData.pidOffset, busDrawData.offset)
        dataTextPaintStyle = TextStyle(
            color = if (linData.pidCheck) yellowColor else redColor,
            fontSize = dataTextPaintStyle.fontSize,
            textAlign = dataTextPaintStyle.textAlign
        )
        offset = drawHexagon(
            canvas,
            busDrawData.offset,
            linData.pidOffset,
            linPidLength * busDrawData.data.dataWidth,
            linData.pid, busDrawData
        )
        return offset
    }

    private fun drawLinData(
        canvas: DrawScope, linData: BusLinData, busDrawData: BusDrawData,lineOffset:Float
    ):Float {
        // Starts at the incoming x and advances to each drawn byte's end, so a byte is skipped
        // when it starts before the previous byte's hexagon ended.
        var offset = 0f
        offset  = lineOffset
        dataTextPaintStyle = TextStyle(
            color = whiteColor,
            fontSize = dataTextPaintStyle.fontSize,
            textAlign = dataTextPaintStyle.textAlign
        )
        linData.data.forEachIndexed { index, s ->
            val dataOffset = linData.dataOffset[index]
            if (dataOffset < offset) return@forEachIndexed
            connectPath.lineTo(dataOffset, busDrawData.offset)
            dataTextPaintStyle =
                TextStyle(
                    color = whiteColor,
                    fontSize = dataTextPaintStyle.fontSize,
                    textAlign = dataTextPaintStyle.textAlign
                )
            offset = drawHexagon(
                canvas,
                busDrawData.offset,
                dataOffset,
                linDataLength * busDrawData.data.dataWidth,
                s,
                busDrawData
            )
        }
        return offset
    }

    private fun drawLinChecksum(
        canvas: DrawScope, linData: BusLinData, busDrawData: BusDrawData,lineOffset:Float
    ):Float {
        if (linData.checksumOffset < lineOffset) return lineOffset
        connectPath.lineTo(linData.checksumOffset, busDrawData.offset)
        // Yellow marks a passing checksum flag, red a failing one.
        dataTextPaintStyle = TextStyle(
            color = if (linData.checksumBoolean) yellowColor else redColor,
            fontSize = dataTextPaintStyle.fontSize,
            textAlign = dataTextPaintStyle.textAlign
        )
        return drawHexagon(
            canvas,
            busDrawData.offset,
            linData.checksumOffset,
            linChecksumLength * busDrawData.data.dataWidth,
            linData.checksum,busDrawData
        )
    }

    private fun drawErr(
        canvas: DrawScope, linData: BusLinData, busDrawData: BusDrawData,lineOffset:Float
    ):Float {
        if (linData.breakStartOffset < lineOffset) return lineOffset
        connectPath.lineTo(linData.breakStartOffset, busDrawData.offset)
        dataTextPaintStyle = TextStyle(
            color = redColor,
            fontSize = dataTextPaintStyle.fontSize,
            textAlign = dataTextPaintStyle.textAlign
        )
        // The error hexagon spans from the break to the end of the checksum field, e.g. break at
        // 100, checksum at 300, dataWidth 2: 300 + 20 - 100 = 220 px.
        return drawHexagon(
            canvas,
            busDrawData.offset,
            linData.breakStartOffset,
            linData.checksumOffset + linChecksumLength * busDrawData.data.dataWidth - linData.breakStartOffset,
            "Err",busDrawData
        )
    }

    // Draws a labelled hexagon, or a plain vertical tick when there is no room for text; returns its end x
    private fun drawHexagon(
        canvas: DrawScope,
        offset: Float,
        dataX: Float,
        dataWidth: Float,
        data: String,
        busDrawData: BusDrawData
    ):Float {
        val cus = Path()
        var offsets = dataX
        val contentString = getDrawContent(dataWidth, data, textMeasure)
        // A width at least the window's width, or not positive, draws nothing and returns dataX,
        // so the caller's end x does not advance.
        if (dataWidth >= windowSize.width || dataWidth <= 0) return offsets
        cus.apply {
            // With a data width of 1 px or less, or no room for text, only a vertical tick of
            // height 2 * hexagonOffset is drawn; the return stays dataX and connectPath is not
            // moved, so the baseline runs through the tick.
            if (busDrawData.data.dataWidth <= 1f || contentString == null) {
                moveTo(dataX, offset - hexagonOffset)
                lineTo(dataX, offset + hexagonOffset)
                close()

            } else {
                // The six points form a hexagon pointed at both ends, its slanted edges
                // hexagonEdgeWidth wide and its height 2 * hexagonOffset.
                moveTo(dataX, offset)
                lineTo(dataX + hexagonEdgeWidth, offset - hexagonOffset)
                lineTo(dataX + dataWidth - hexagonEdgeWidth, offset - hexagonOffset)
                lineTo(dataX + dataWidth, offset)
                lineTo(dataX + dataWidth - hexagonEdgeWidth, offset + hexagonOffset)
                lineTo(dataX + hexagonEdgeWidth, offset + hexagonOffset)
                close()
                val measureText = textMeasure.measure(AnnotatedString(contentString)
                    , dataTextPaintStyle)
                // The text is centred on the hexagon's midpoint by subtracting half its measured
                // width.
                canvas.drawText(
                    measureText,
                    topLeft = Offset(
                        dataX + dataWidth / 2 - measureText.size.width / 2,
                        offset + dataTextPaintStyle.fontSize.value / 2 - 15
                    )
                )
                offsets = dataX + dataWidth
                // Moving rather than drawing to the hexagon's end keeps the baseline out of the
                // hexagon, so the next lineTo starts past it.
                connectPath.moveTo(dataX+dataWidth, busDrawData.offset)
            }
            canvas.drawPath(this, busDrawData.linePaint.color, style = Stroke(width = 1f))
        }
        return offsets
    }


}
