package com.brinodex.waveformbase

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import com.brinodex.util.BufferRange
import com.brinodex.util.OPoint
import com.brinodex.util.WaveGraphType
import com.brinodex.util.recycle.RecyclePixelFloatData
import com.brinodex.util.recycle.get
import com.brinodex.util.recycle.set
import kotlin.math.roundToInt

/**
 * One channel's waveform turned into a graph element. Sample i of the curve is drawn at
 * x = screenRange.start + drawDotStart + i * step, where step is drawDotStep or, when the curve
 * gives no positive step, the screen range spread over the samples (1 pixel without either); y is
 * the pixel value clamped to the limits and negated, so that up on screen is up for the waveform
 * once the painter's origin sits at mid-height.
 */
class WaveformCarrier(val id: Int = 0) : AbstractWaveformCarrier() {
    var enable: Boolean = false

    private var color: Color = Color.White
    private var curve: WaveformCurve? = null
    private var type: WaveGraphType = WaveGraphType.Vector

    var graphElement: WaveformGraphElement = WaveformGraphElement.VectorGraphElement(Path(), color)
        private set

    /**
     * The screen columns the current curve covers; empty without data.
     */
    val waveformRange: BufferRange
        get() = curve?.screenRange ?: BufferRange.ScreenRange(0, 0)

    fun setColor(color: Color) {
        this.color = color
        curve?.let { graphElement = buildElement(it, type) }
    }

    fun setData(curve: WaveformCurve, type: WaveGraphType) {
        this.curve = curve
        this.type = type
        graphElement = buildElement(curve, type)
    }

    /**
     * The unclamped pixel value of the sample drawn at screen column x, or null when no sample is
     * drawn there.
     */
    fun getOriginalPoint(x: Int): OPoint? {
        val c = curve ?: return null
        val index = ((x - c.screenRange.start - c.drawDotStart) / step(c)).roundToInt()
        if (index < 0 || index >= c.data.size) return null
        return OPoint(x, c.data[index])
    }

    /**
     * Drops the data; the element becomes an empty path.
     */
    fun rewind() {
        curve = null
        graphElement = WaveformGraphElement.VectorGraphElement(Path(), color)
    }

    /**
     * A new carrier with the same id, switch, colour, limits and data; setting data on the copy
     * leaves this one unchanged.
     */
    fun copy(): WaveformCarrier = WaveformCarrier(id).also {
        it.enable = enable
        it.color = color
        it.setLimit(lowerLimit, upperLimit)
        it.curve = curve
        it.type = type
        it.graphElement = graphElement
    }

    private fun step(c: WaveformCurve): Float = when {
        c.drawDotStep > 0f -> c.drawDotStep
        c.screenRange.length > 0 && c.data.size > 0 -> c.screenRange.length.toFloat() / c.data.size
        else -> 1f
    }

    private fun buildElement(c: WaveformCurve, type: WaveGraphType): WaveformGraphElement {
        val size = c.data.size
        val x0 = c.screenRange.start + c.drawDotStart
        val step = step(c)
        return when (type) {
            WaveGraphType.Point -> {
                val points = RecyclePixelFloatData.Builder(size * 2).build()
                for (i in 0 until size) {
                    points[2 * i] = x0 + i * step
                    points[2 * i + 1] = -limit(c.data[i]).toFloat()
                }
                WaveformGraphElement.PointsGraphElement(points, color)
            }

            WaveGraphType.Vector, WaveGraphType.Magnify -> {
                val path = Path()
                for (i in 0 until size) {
                    val x = x0 + i * step
                    val y = -limit(c.data[i]).toFloat()
                    if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                if (type == WaveGraphType.Vector) {
                    WaveformGraphElement.VectorGraphElement(path, color)
                } else {
                    WaveformGraphElement.MagnifyVectorGraphElement(path, color, 1f, 1f, 0f, 0f, 0f, 0f)
                }
            }
        }
    }
}
