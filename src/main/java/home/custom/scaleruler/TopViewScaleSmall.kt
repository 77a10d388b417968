/*
 * Draws a small horizontal drag ruler: a background, a tick image shifted sideways by lastOffset,
 * labels for the values 20 steps either side of the current value, and a red pointer at the
 * centre. All state is in file-level variables, so every call and every use of the composable
 * shares it. A press records the drag origin. Each drag delta moves myX, and the distance from
 * startX becomes curValue at one itemValue per twoLinePx pixels. A release snaps the tick image to
 * the value, and each of these steps reports through onListener.
 */
package home.custom.scaleruler

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.onDrag
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brinodex.util.limitMinMax

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import utils.ColorUtility

private var mWidth = 195
private var mHeight = 35
private var textColor = 0 //刻度尺下面刻度的颜色
private var indicatorLength = 5//指标的宽度
private var textPadding = 8//刻度尺字体的Paddings

private var curUnit: String = "us"
/**
 * Value of one small tick in curUnit; changeUnit sets it to TopUtilScale's itemValue divided by
 * 100.
 */
private var itemValue: Double = 0.01
private var curValue: Double = 5.5
var startValue: Double = 0.0
private var startX: Float = 0f
private var lastX: Float = 0f
private var moveOffset: Float = 0f//当前滑动距离
/**
 * Starts at the press x, so myX - startX is the drag distance.
 */
private var myX: Float = 0f//总共滑动的距离
private var pointerId = 0
var isLast = false

private var df2: DecimalFormat? = DecimalFormat("###0.00",
	DecimalFormatSymbols(Locale.CHINA))

private var twoLinePx = 8//小刻度线间隔距离
private var lastOffset: Float = 0f//回弹后在两条刻度线居中的位置偏移量

//可调时间范围（ns）
private var maxNs: Long = 10_000_000_000
private var minNs: Long = 8

/**
 * Called on every recomposition; checkCanMove, drawSmallRuler and onListener read these bounds.
 */
private fun setTimeRange(newMinNs: Long, newMaxNs: Long) {
	minNs = newMinNs
	maxNs = newMaxNs
}

/**
 * Returns false and pins the value when a drag would pass a bound: in ns below minNs while the
 * delta is positive (which lowers the value), or in s above the whole-second maximum while the
 * delta is negative. Pinning zeroes moveOffset, snaps lastOffset and reports.
 */
private fun checkCanMove(
	onRulerChangedListener: (Double, String, Double) -> Unit
): Boolean {
	var rs = true
	if (curUnit == "ns" && curValue < (minNs)) {
		if (moveOffset > 0) {
			curValue = (minNs).toDouble()
			moveOffset = (0).toFloat()
			lastOffset = getLastOffsetFromCurValue().toFloat()
			onListener(onRulerChangedListener)
			rs = false
		}
	}
	// Long division truncates, e.g. 2_500_000_000 / 1000000000 = 2.
	if (curUnit == "s" && curValue > (maxNs / 1000000000)) {
		if (moveOffset < 0) {
			curValue = (maxNs / 1000000000).toDouble()
			moveOffset = (0).toFloat()
			lastOffset = getLastOffsetFromCurValue().toFloat()
			onListener(onRulerChangedListener)
			rs = false
		}
	}
	return rs
}

private fun drawBg(drawScope: DrawScope) {
	drawScope.drawRect(
		ColorUtility.topBgColor,
		Offset(0f, 0f),
		Size(mWidth.toFloat(), mHeight.toFloat()),
	)
}

/**
 * Pentagon pointing down: with mWidth 195 and indicatorLength 5, x runs 92..102 and the tip is at
 * (97, 10).
 */
private fun drawIndicator(drawScope: DrawScope) {
	val path = Path()
	path.moveTo((mWidth / 2 + indicatorLength).toFloat(), 0f)
	path.lineTo((mWidth / 2 + indicatorLength).toFloat(), indicatorLength.toFloat())
	path.lineTo((mWidth / 2).toFloat(), (indicatorLength * 2).toFloat())
	path.lineTo((mWidth / 2 - indicatorLength).toFloat(), indicatorLength.toFloat())
	path.lineTo((mWidth / 2 - indicatorLength).toFloat(), 0f)
	path.close()
	drawScope.drawPath(
		path,
		Color.Red
	)
}

/**
 * On release, unless checkCanMove pinned the value, snaps the tick image to curValue and reports
 * again.
 */
private fun drawLastState(
	onRulerChangedListener: (Double, String, Double) -> Unit
) {
	if (checkCanMove(onRulerChangedListener)) {
		//回正操作
		moveOffset = (0).toFloat()
		lastOffset = getLastOffsetFromCurValue().toFloat()
		onListener(onRulerChangedListener)
	}
}

private fun drawSmallRuler(
	drawScope: DrawScope,
	textMeasurer: TextMeasurer
) {
	// Runs first so the labels use the unit and step that may have just switched.
	changeUnit()
	var sLeft = ""
	var sRight = ""
	// Rounded to one decimal, e.g. curValue 5.5 and itemValue 0.01 give 5.3 and 5.7.
	val leftValue = BigDecimal(curValue - 20 * itemValue)
		.setScale(1, RoundingMode.HALF_UP).toDouble()
	val rightValue = BigDecimal(curValue + 20 * itemValue)
		.setScale(1, RoundingMode.HALF_UP).toDouble()
	if (curUnit == "ns") {
		sLeft = leftValue.toInt().toString() + curUnit
		sRight = rightValue.toInt().toString() + curUnit
		// ns labels are truncated to Int, and a negative left value is shown as 0.
		if (leftValue.toInt() < 0) {
			sLeft = "0" + curUnit
		}
	} else if (curUnit == "s") {
		sLeft = leftValue.toString() + curUnit
		val b = (maxNs / 1000000000).toInt()
		// The right label never exceeds the whole-second maximum.
		sRight = if (rightValue < b) {
			rightValue.toString() + curUnit//小于10秒正常显示就行
		} else {
			b.toString() + "s"
		}
	} else {
		sLeft = leftValue.toString() + curUnit
		sRight = rightValue.toString() + curUnit
	}

	//-----获取左右两个数字文本的宽度，居左、居右显示-----
	var l = 0
	val r = 0

	val path = "small_scale.png"
	val stopImage = useResource(path) {
		loadImageBitmap(it)
	}
	// The x shift is lastOffset, which stays within five tick gaps either way, so the ticks appear
	// to scroll.
	drawScope.drawImage(
		stopImage,
		Offset(lastOffset, 0f)
	)

	var textLayoutResult: TextLayoutResult =
		textMeasurer.measure(
			AnnotatedString(sLeft),
			style = TextStyle(
				color = ColorUtility.whiteColor, fontSize = 12.sp
			)
		)
	drawScope.drawText(
		textLayoutResult,
		topLeft = Offset(
			(l + textPadding).toFloat(),
			(25 - textPadding).toFloat()
		)
	)

	textLayoutResult =
		textMeasurer.measure(
			AnnotatedString(sRight),
			style = TextStyle(
				color = ColorUtility.whiteColor, fontSize = 12.sp
			)
		)
	// Right-aligned: the measured width is subtracted from mWidth - textPadding.
	drawScope.drawText(
		textLayoutResult,
		topLeft = Offset(
			(mWidth - textPadding - textLayoutResult.size.width + r).toFloat(),
			(25 - textPadding).toFloat()
		)
	)
}

private fun getCurValueFromMoveOffset(moveForChange: Float): Double {
	//根据现在踩到的准确点，计算下这个值等多少，这是个double数字
	curValue = startValue + (-moveForChange / twoLinePx * itemValue)
	curValue = (df2!!.format(curValue)).toDouble()
	return curValue
}

//把偏移量限制在正负五个刻度间隔之内
private fun getLastOffsetFromMoveOffset(sValueOffset: Float): Float {
	// Accumulates the delta. At twoLinePx 8, reaching 40 px either way shifts it by 80 px, e.g. 38
	// + 4 = 42 becomes -38.
	lastOffset += sValueOffset
	while (lastOffset >= twoLinePx * 5) {
		lastOffset -= (twoLinePx * 10).toFloat()
	}
	while (lastOffset <= -twoLinePx * 5) {
		lastOffset += (twoLinePx * 10).toFloat()
	}
	return lastOffset
}

private fun getLastOffsetFromCurValue(): Int {
	// Works in hundredths to keep the remainder exact: 5.53 with step 0.01 gives 553 % 10 = 3
	// ticks, so -24 px.
	val i1 = Math.round(curValue * 100).toInt()
	val itemValue100 = Math.round(itemValue * 100).toInt()
	val m = i1 % (10 * itemValue100)//求余
	val i2 = m / itemValue100
	return -i2 * twoLinePx
}

/**
 * Round-trips the value through ns. When the tick step changes, startValue and startX are rebased
 * so the drag continues in the new unit.
 */
private fun changeUnit() {
	// Builds text such as "5.5us" for TopUtilScale to parse.
	var curNS = TopUtilScale.getNSFromValue(curValue.toString() + curUnit)
	val valueItem = TopUtilScale.getValueFromNS(curNS)
	if (itemValue != valueItem.itemValue / 100.0) {
		curValue = valueItem.value
		curUnit = valueItem.itemUnit
		itemValue = valueItem.itemValue / 100.0
		startValue = curValue
		startX = myX
	}
}

private fun setValue(
	newCurValue: Double,
	newCurUnit: String,
	newItemValue: Double
) {
	curValue = newCurValue
	curUnit = newCurUnit
	itemValue = newItemValue
	// Drops any pending drag delta before snapping the tick image to the new value.
	moveOffset = (0).toFloat()
	lastOffset = getLastOffsetFromCurValue().toFloat()
}

private fun onListener(
	onRulerChangedListener: (Double, String, Double) -> Unit
) {
	// In ns the value goes through limitMinMax with minNs and maxNs, and in s with 0 and 10. Other
	// units are reported as they are, with the callback receiving value, unit and step.
	when (curUnit) {
		"ns" -> {
			curValue = limitMinMax(curValue, minNs.toDouble(), maxNs.toDouble())
			onRulerChangedListener(curValue, curUnit, itemValue)
		}

		"s" ->{
			curValue = limitMinMax(curValue, 0.0, 10.0)
			onRulerChangedListener(curValue, curUnit, itemValue)
		}

		else -> {
			onRulerChangedListener(curValue, curUnit, itemValue)
		}
	}
}

@OptIn(ExperimentalComposeUiApi::class, ExperimentalFoundationApi::class)
@Composable
fun TopViewScaleSmall(
	modifier: Modifier = Modifier,
	myCurValue: Long,
	myMinNs: Long,
	myMaxNs: Long,
	onRulerChangedListener: (Double, String, Double) -> Unit
) {
	val textMeasure = rememberTextMeasurer()
	// Each recomposition resets the value, unit and range from the parameters. itemValue is left
	// to changeUnit at draw time.
	val valueItem = TopUtilScale.getValueFromNS(myCurValue)
	setTimeRange(myMinNs, myMaxNs)
	curValue = valueItem.value
	curUnit = valueItem.itemUnit

	Canvas(
		modifier
			.border(1.dp, ColorUtility.borderColor)
			.onPointerEvent(PointerEventType.Press) { event ->
				val pos = event.changes.first().position
				// The origin from which getCurValueFromMoveOffset measures.
				startValue = curValue
				startX = pos.x
				lastX = pos.x
				myX = pos.x
			}
			.onPointerEvent(PointerEventType.Release) {
				drawLastState(onRulerChangedListener)
			}
			.onDrag { offset ->
				moveOffset = offset.x
				//游标的绝对位移
				myX += offset.x
				lastX = myX
				// moveOffset holds only this event's delta. checkCanMove reads its sign, and
				// getLastOffsetFromMoveOffset adds it up.
				if (checkCanMove(onRulerChangedListener)) {
					//myX的初始值是startX，加上滑动的总距离得到结果

					curValue = getCurValueFromMoveOffset(myX - startX)

					//变更第二条刻度线的偏移量
					lastOffset = getLastOffsetFromMoveOffset(moveOffset)
					onListener(onRulerChangedListener)
				}
			}
	) {
		// The pointer is drawn last so it sits above the ticks and labels.
		drawBg(this)
		drawSmallRuler(this, textMeasure)
		drawIndicator(this)
	}
}
