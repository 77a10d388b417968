package com.brinodex.waveformbase

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.drawscope.withTransform
import com.brinodex.util.recycle.RecyclePixelFloatDataDrawHelper
import com.brinodex.util.recycle.draw

/**
 * Paints graph elements in the carrier's frame: x in screen columns, y negated pixels around the
 * origin the caller has set (mid-height of the window).
 */
class WaveformGraphElementPainter : RecyclePixelFloatDataDrawHelper {
    private var pointsCanvas: DrawScope? = null
    private val pointsPaint = Paint()

    fun drawWaveform(canvas: DrawScope, element: WaveformGraphElement) {
        when (element) {
            is WaveformGraphElement.BitmapGraphElement ->
                canvas.drawImage(element.fpgaBitmap.asComposeImageBitmap())

            is WaveformGraphElement.VectorGraphElement ->
                canvas.drawPath(element.path, element.color, style = Stroke(1f))

            is WaveformGraphElement.PointsGraphElement -> drawPoints(canvas, element.color) {
                element.points draw this
            }

            // The shift is given in the element's data frame, so it applies before the scaling
            // around the fixed point; pixel-frame y values change sign in the carrier's frame.
            is WaveformGraphElement.MagnifyVectorGraphElement -> canvas.withTransform({
                scale(element.scaleX, element.scaleY, Offset(element.scalePointX, -element.scalePointY))
                translate(element.distanceX, -element.distanceY)
            }) {
                drawPath(element.path, element.color, style = Stroke(0f))
            }
        }
    }

    private inline fun drawPoints(canvas: DrawScope, color: Color, block: () -> Unit) {
        pointsCanvas = canvas
        pointsPaint.color = color
        try {
            block()
        } finally {
            pointsCanvas = null
        }
    }

    /**
     * The array holds x, y pairs.
     */
    override fun drawRecyclePixelFloatData(data: FloatArray) {
        pointsCanvas?.drawIntoCanvas { it.drawRawPoints(PointMode.Points, data, pointsPaint) }
    }
}
