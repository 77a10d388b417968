package home.custom.scaleruler

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import utils.ColorUtility

/** Decade marks of the coarse ruler, in ns: 0, 1us, 10us … 10s. */
private val LARGE_MARKS_NS = longArrayOf(
    0, 1_000, 10_000, 100_000, 1_000_000, 10_000_000, 100_000_000, 1_000_000_000, 10_000_000_000
)
private val LARGE_MARK_NAMES = arrayOf("0", "1us", "10us", "100us", "1ms", "10ms", "100ms", "1s", "10s")

/** Room left and right of the scale for the first and last labels, in px. */
private const val MARGIN = 20f

/** ns of one step between two marks: TopUtilScale.LARGE_ITEM_VALUES in LARGE_ITEM_UNITS. */
private fun stepNs(segment: Int): Long =
    TopUtilScale.getNSFromValue(
        TopUtilScale.LARGE_ITEM_VALUES[segment].toString() + TopUtilScale.LARGE_ITEM_UNITS[segment]
    )

/** Where [ns] sits on a ruler of [width] px: each decade takes the same width. */
private fun positionOf(ns: Long, width: Float): Float {
    val segments = LARGE_MARKS_NS.size - 1
    val segmentWidth = width / segments
    val value = ns.coerceIn(LARGE_MARKS_NS.first(), LARGE_MARKS_NS.last())
    val segment = (0 until segments).lastOrNull { value >= LARGE_MARKS_NS[it] } ?: 0
    if (segment == segments) return width
    val from = LARGE_MARKS_NS[segment]
    val to = LARGE_MARKS_NS[segment + 1]
    return segmentWidth * (segment + (value - from).toFloat() / (to - from))
}

/** The time at [x] px, on the step grid of its decade. */
private fun nsAt(x: Float, width: Float): Long {
    val segments = LARGE_MARKS_NS.size - 1
    val segmentWidth = width / segments
    val segment = (x / segmentWidth).toInt().coerceIn(0, segments - 1)
    val from = LARGE_MARKS_NS[segment]
    val to = LARGE_MARKS_NS[segment + 1]
    val fraction = ((x - segment * segmentWidth) / segmentWidth).coerceIn(0f, 1f)
    val step = stepNs(segment)
    return from + Math.round((to - from) * fraction / step.toDouble()) * step
}

/**
 * The coarse ruler under [TopViewScaleSmall]: a decade scale from 0 to 10 s with a red pointer at
 * the current time. A tap or a drag picks the time at the pointer, on the step grid of its decade
 * and kept within [myMinNs]..[myMaxNs]; [onRulerChangedListener] gets it as value, unit and the
 * fine ruler's step, as TopUtilScale.getValueFromNS splits it. Its drag state is its own.
 */
@Composable
fun TopViewScaleLarge(
    modifier: Modifier = Modifier,
    myCurValue: Long,
    myMinNs: Long,
    myMaxNs: Long,
    onRulerChangedListener: (Double, String, Double) -> Unit
) {
    val textMeasurer = rememberTextMeasurer()
    // The pointer follows a pick at once; a new value from the caller replaces it.
    var pointerNs by remember { mutableStateOf(myCurValue) }
    remember(myCurValue) { pointerNs = myCurValue }
    val listener by rememberUpdatedState(onRulerChangedListener)
    val min by rememberUpdatedState(myMinNs)
    val max by rememberUpdatedState(myMaxNs)

    fun pick(x: Float, width: Float) {
        val ns = nsAt(x - MARGIN, width - 2 * MARGIN).coerceIn(min, maxOf(min, max))
        pointerNs = ns
        val value = TopUtilScale.getValueFromNS(ns)
        listener(value.value, value.itemUnit, value.itemValue / 100.0)
    }

    Canvas(
        modifier
            .border(1.dp, ColorUtility.borderColor)
            .pointerInput(Unit) {
                detectTapGestures { pick(it.x, size.width.toFloat()) }
            }
            .pointerInput(Unit) {
                detectDragGestures { change, _ -> pick(change.position.x, size.width.toFloat()) }
            }
    ) {
        drawRect(ColorUtility.topBgColor)
        val segments = LARGE_MARKS_NS.size - 1
        val left = MARGIN
        val width = size.width - 2 * left
        val segmentWidth = width / segments
        val baseY = size.height * 0.45f
        drawLine(ColorUtility.whiteColor, Offset(left, baseY), Offset(left + width, baseY))
        for (segment in 0..segments) {
            val x = left + segment * segmentWidth
            drawLine(ColorUtility.whiteColor, Offset(x, baseY - 12f), Offset(x, baseY))
            val label = textMeasurer.measure(
                LARGE_MARK_NAMES[segment], TextStyle(color = ColorUtility.whiteColor, fontSize = 10.sp)
            )
            drawText(label, topLeft = Offset(x - label.size.width / 2f, baseY + 4f))
            if (segment < segments) {
                val steps = ((LARGE_MARKS_NS[segment + 1] - LARGE_MARKS_NS[segment]) / stepNs(segment)).toInt()
                for (tick in 1 until steps) {
                    val tx = x + segmentWidth * tick / steps
                    drawLine(ColorUtility.whiteColor, Offset(tx, baseY - 5f), Offset(tx, baseY))
                }
            }
        }
        val px = left + positionOf(pointerNs, width)
        val path = Path().apply {
            moveTo(px - 6f, baseY - 22f)
            lineTo(px + 6f, baseY - 22f)
            lineTo(px, baseY - 12f)
            close()
        }
        drawPath(path, Color.Red)
    }
}
