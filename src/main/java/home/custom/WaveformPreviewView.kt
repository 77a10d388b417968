/*
 * Draws a small preview strip with a horizontal line, two bracket marks with a down arrow at their
 * centre, and a trigger icon. Each item is placed by scaling a value on a 0..referenceLength range
 * across the canvas width minus the left and right padding. WaveformPreviewTopView copies a
 * PreviewDataFromScreenLeft into file-level mutable state, and its Canvas stores the measured size
 * before calling the draw helpers, which read only that shared state. So parameters and size must
 * be set before any helper draws. WaveformPreviewView stacks the strip above an optional bordered
 * text label.
 */
package home.custom

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.loadXmlImageVector
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brinodex.vds.instr.PreviewDataFromScreenLeft

import kotlin.math.max

import org.xml.sax.InputSource

import utils.ColorUtility

/**
 * paddingLeft becomes a canvas translation, and both paddings are subtracted from width in
 * useWidth.
 */
private var paddingLeft = 10f;
private var paddingRight = 10f;

/**
 * The full value range that spans useWidth. The setter's positivity check guards the division in
 * calculateValueToPosition, but Kotlin's assert only runs when JVM assertions are enabled.
 */
var referenceLength: Float = 100f
    set(value) {
        assert(value > 0f)
        field = value
    }

//水平触发三角
var hideHorTrg = false
/**
 * These initializers read referenceLength once, when the file is initialised, so a later change to
 * it does not move them. WaveformPreviewTopView overwrites them on each composition.
 */
var horTrgPosition = referenceLength / 2  //中点位置

//边框
var borderCenter: Float = referenceLength / 2  //中点位置
var borderLength: Float = referenceLength  //长度

//水平线
var lineCenter: Float = referenceLength / 2  //中点位置
var lineLength: Float = referenceLength  //长度


/**
 * The edges are the centre plus or minus half the length. For example, centre 50 and length 40
 * give 30..70.
 */
private val borderLeft: Float
    get() = borderCenter - borderLength / 2
private val borderRight: Float
    get() = borderCenter + borderLength / 2

private val lineLeft: Float
    get() = lineCenter - lineLength / 2
private val lineRight: Float
    get() = lineCenter + lineLength / 2

private val useWidth: Float
    get() {
        return width - (paddingLeft + paddingRight)
    }
private val useHeight: Int
    get() {
        return height
    }

fun setBorderParam(center: Float, length: Float) {
    borderCenter = center
    borderLength = length
}

fun setLineParam(center: Float, length: Float) {
    lineCenter = center
    lineLength = length
}

//画线
private fun drawHorizontalLine(drawScope: DrawScope, lineColor: Color) {
    // The line sits at the vertical middle of the measured canvas height.
    val horizontalLineY = useHeight / 2f
    drawScope.drawLine(
        color = lineColor,
        start = Offset(
            calculateValueToPosition(lineLeft),
            horizontalLineY
        ), end = Offset(
            calculateValueToPosition(lineRight),
            horizontalLineY
        ), strokeWidth = 1f
    )
}

//画边框
private fun drawInnerBorder(drawScope: DrawScope, bitmap: VectorPainter) {
    //左侧边框
    var leftCorner = calculateValueToPosition(borderLeft)
    // Each bracket opens toward the inside of the span: the left one extends rightward and the
    // right one extends leftward.
    val leftBorder = buildBorder(Orientation.Left, leftCorner)
    drawScope.drawPath(leftBorder, ColorUtility.topBorder, style = Stroke(width = 1f))

    //右侧边框
    var rightCorner = calculateValueToPosition(borderRight)
    val drawBorder = buildBorder(Orientation.Right, rightCorner)
    drawScope.drawPath(drawBorder, ColorUtility.topBorder, style = Stroke(width = 1f))

    //向下箭头
    val canvas = drawScope.drawContext.canvas
    // save and restore keep the arrow's translation from shifting drawHorTrg, which draws next.
    // The finally block restores even if drawing throws.
    canvas.save()
    val centerX = calculateValueToPosition(borderCenter)
    // The arrow is centred on borderCenter by shifting left half its intrinsic width.
    val arrowStartX = centerX - bitmap.intrinsicSize.width / 2
    try {
        canvas.translate(arrowStartX, 0f)
        drawScope.apply {
            with(bitmap) { draw(size = Size(bitmap.intrinsicSize.width, bitmap.intrinsicSize.height)) }
        }
    } finally {
        canvas.restore()
    }
}

//水平触发指针
private fun drawHorTrg(drawScope: DrawScope) {
    if (hideHorTrg) return

    val horTrgIcon = useResource("preview_offset.png") { loadImageBitmap(it) }

    // A position at or beyond lineRight is pinned to lineRight's pixel, and a negative pixel is
    // clamped to 0. With referenceLength 100, useWidth 180, lineRight 100 and horTrgPosition 120,
    // the icon centre lands at 180.
    val horTrgDrawCenterPosition = if (horTrgPosition >= lineRight)
        calculateValueToPosition(lineRight)
    else
        max(0f, calculateValueToPosition(horTrgPosition))
    // The icon's left edge is its centre minus half the image width. drawImage then truncates it
    // to an integer pixel.
    val horTrgDrawLeftPosition = horTrgDrawCenterPosition - horTrgIcon.width / 2

    drawScope.apply {
        drawImage(image = horTrgIcon, dstOffset = IntOffset(horTrgDrawLeftPosition.toInt(), 0))
    }
}

/**
 * These defaults are replaced with the canvas size before any helper draws.
 */
private var width = 107
private var height = 5

private fun calculateValueToPosition(value: Float): Float {
    // Linear scale from value to pixels. With width 200 and padding 10+10, useWidth is 180. With
    // referenceLength 100, the value 25 maps to 45.
    return value * (useWidth / referenceLength)
}

private const val BORDER_WIDTH = 10
private const val CURSOR_HALF_WIDTH = 9f
private const val TRIANGLE_HALF_WIDTH = 5f

/**
 * The bracket is half the canvas height tall, starting a quarter down, so a height of 20 spans y
 * 5..15. Its arms are BORDER_WIDTH pixels long.
 */
private fun buildBorder(orientation: Orientation, startPointX: Float): Path {
    val path = Path()
    val borderStartY = (useHeight / 4).toFloat()
    val borderHeight = useHeight / 2
    when (orientation) {
        Orientation.Left -> {
            path.moveTo(startPointX + BORDER_WIDTH, borderStartY)
            path.lineTo(startPointX, borderStartY)
            path.lineTo(startPointX, borderStartY + borderHeight)
            path.lineTo(startPointX + BORDER_WIDTH, borderStartY + borderHeight)
        }

        Orientation.Right -> {
            path.moveTo(startPointX - BORDER_WIDTH, borderStartY)
            path.lineTo(startPointX, borderStartY)
            path.lineTo(startPointX, borderStartY + borderHeight)
            path.lineTo(startPointX - BORDER_WIDTH, borderStartY + borderHeight)
        }

        else -> {}
    }
    return path
}

@Composable
private fun WaveformPreviewTopView(data: PreviewDataFromScreenLeft) {
    // Every composition pushes the incoming data into the shared state before the Canvas draws
    // with it.
    referenceLength = data.wholeLength.toFloat()
    hideHorTrg = data.hideHorTrg
    horTrgPosition = data.horTrgPosition.toFloat()
    // The data holds a half width, so it is doubled to give the full border length.
    setBorderParam(data.borderCenterX.toFloat(), (data.borderHalWidth * 2).toFloat())
    setLineParam(data.lineCenterX.toFloat(), data.lineLength.toFloat())

    val density = LocalDensity.current
    // remember has no keys, so the vector loads once per composition instance using the density
    // current at that time.
    val xmlVector = remember {
        useResource("down_triangle.xml") { loadXmlImageVector(InputSource(it), density) }
    }
    val bitmap = rememberVectorPainter(xmlVector)

    Canvas(
        modifier = Modifier
            .size(200.dp, 20.dp)
            .clipToBounds()
    ) {
        // Stores the real pixel size so useWidth, useHeight and the vertical placement match this
        // canvas.
        width = size.width.toInt()
        height = size.height.toInt()
        val translateLeft = paddingLeft
        val translateTop = 0f
        val painter = bitmap

        // Shifts the origin right by paddingLeft so that value 0 maps inside the padding. The
        // matching negative translate afterwards undoes the shift.
        drawContext.transform.translate(left = translateLeft, top = translateTop)
        drawHorizontalLine(this, data.lineColor)
        drawInnerBorder(this, painter)
        drawHorTrg(this)
        drawContext.transform.translate(
            left = -translateLeft,
            top = -translateTop
        )
    }
}

/**
 * Waveform preview view.
 *
 * @param context 屏幕左边预览窗口显示的信息
 * @param scanMode 预览窗口是否是 扫查模式，扫查模式没有文字显示
 * @param previewData 数据
 */
@Composable
fun WaveformPreviewView(context: String, scanMode: Boolean, previewData: PreviewDataFromScreenLeft) {
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .width(200.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        WaveformPreviewTopView(previewData)

        // In scan mode the label is omitted and only the strip shows.
        if (!scanMode) {
            Text(
                context,
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .border(width = 1.dp, color = ColorUtility.borderColor)
                    .drawBehind {
                        // The rounded background is drawn behind the text inside the border,
                        // before the inner 4.dp padding applies.
                        drawRoundRect(color = ColorUtility.topBgColor)
                    }.padding(4.dp),
                color = ColorUtility.whiteColor,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
