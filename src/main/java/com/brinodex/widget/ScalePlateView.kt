/*
 * Draws a row or column of text labels spread evenly across a Canvas, like the marks on a ruler.
 * The composable works out one position for each label along the main axis, then hands the labels
 * and positions to a vertical or horizontal drawer. Both drawers pin the first label to the start
 * edge, pin the last label to the end edge and centre the labels in between on their points, so
 * the outer labels never spill past the canvas.
 */
package com.brinodex.widget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ScalePlateView(
    modifier: Modifier,
    gravity: GravityType,
    orientation: OrientationType,
    contentList: List<String>,
    fontSize: TextUnit = 14.sp,
    textColor: Color = Color.Black,
) {
    val measurer = rememberTextMeasurer()
    // With no labels nothing is drawn, and the size - 1 divisor below is never reached for an
    // empty list.
    if (contentList.isEmpty()) return
    // The canvas gets a 10dp height on top of the caller's modifier.
    Canvas(modifier.height(10.dp)) {
        // Positions are spaced evenly so that the last label lands on the far edge. For example, a
        // width of 300 with 4 labels gives a space of 100 and points 0, 100, 200 and 300. With one
        // label, size - 1 is 0 and space is infinite, but index 0 always maps to 0f.
        val scalePoints: List<Pair<String, Float>> = contentList.size.let { size ->
            if (orientation == OrientationType.Vertical) {
                val space = this.size.height / (size - 1)
                contentList.mapIndexed { index, text ->
                    text to if (index == 0) 0f else (space * index)
                }
            } else {
                val space = this.size.width / (size - 1)
                contentList.mapIndexed { index, text ->
                    text to if (index == 0) 0f else (space * index)
                }
            }
        }
        if (orientation == OrientationType.Vertical) {
            drawOnVertical(this, scalePoints, gravity, measurer, fontSize, textColor)
        } else {
            drawOnHorizontal(this, scalePoints, gravity, measurer, fontSize, textColor)
        }
    }
}

private fun drawOnVertical(
    canvas: DrawScope,
    scalePoints: List<Pair<String, Float>>,
    gravity: GravityType,
    textMeasurer: TextMeasurer,
    fontSize: TextUnit,
    textColor: Color
) {
    scalePoints.forEachIndexed { index, pair ->
        val textAlign = when (gravity) {
            GravityType.START -> TextAlign.Start
            GravityType.END -> TextAlign.End
            GravityType.CENTER_VERTICAL -> TextAlign.Center
        }
        val measureResult = textMeasurer.measure(
            AnnotatedString(pair.first),
            style = TextStyle(
                color = textColor,
                fontSize = fontSize,
                textAlign = textAlign
            )
        )
        // Anything other than START is pushed against the right edge
        val offset = if (gravity == GravityType.START) {
            Offset(0f, 0f)
        } else {
            // The measured width is an Int, so the label's right edge sits exactly on the canvas's
            // right edge.
            Offset(canvas.size.width - measureResult.size.width, 0f)
        }
        // The first label hangs below its point, the last label sits above its point, and middle
        // labels are centred on it. For example, a height of 200, 3 labels and a text height of 20
        // give y values of 0, 90 and 180. The height / 2 step is integer division, and every label
        // is shifted 1px to the right.
        if (index == 0) {
            canvas.translate(1f, pair.second) {
                drawText(measureResult, topLeft = offset)
            }
        } else if (index == scalePoints.lastIndex) {
            canvas.translate(1f, pair.second - measureResult.size.height) {
                drawText(measureResult, topLeft = offset)
            }
        } else {
            canvas.translate(1f, pair.second - measureResult.size.height / 2) {
                drawText(measureResult, topLeft = offset)
            }
        }
    }
}

private fun drawOnHorizontal(
    canvas: DrawScope,
    scalePoints: List<Pair<String, Float>>,
    gravity: GravityType,
    textMeasurer: TextMeasurer,
    fontSize: TextUnit,
    textColor: Color
) {
    // CENTER_VERTICAL centres the row using only the first label's height, measured without
    // colour. For example, a canvas height of 40 and a text height of 16 give 12. An odd text
    // height is halved with integer division.
    val height = if (gravity == GravityType.CENTER_VERTICAL) {
        val startMeasureResult = textMeasurer.measure(
            AnnotatedString(scalePoints[0].first),
            style = TextStyle(
                fontSize = fontSize
            )
        )
        canvas.size.height / 2 - startMeasureResult.size.height / 2
    } else {
        0f
    }
    scalePoints.forEachIndexed { index, pair ->
        val measureResult = textMeasurer.measure(
            AnnotatedString(pair.first),
            style = TextStyle(
                color = textColor,
                fontSize = fontSize
            )
        )
        // The first label starts at x=1. The last label is right-aligned to width - 1 and ignores
        // its computed point. Middle labels are centred on their point by shifting left half their
        // width.
        if (index == 0) {
            canvas.translate(1f, height) {
                drawText(measureResult)
            }
        } else if (index == scalePoints.lastIndex) {
            canvas.translate(canvas.size.width - 1, height) {
                drawText(measureResult, topLeft = Offset(-measureResult.size.width.toFloat(), 0f))
            }
        } else {
            canvas.translate(pair.second, height) {
                drawText(
                    measureResult,
                    topLeft = Offset(-measureResult.size.width.toFloat() / 2, 0f)
                )
            }
        }
    }
}
