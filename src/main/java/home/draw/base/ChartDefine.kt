/*
 * Default chart geometry for the full, overview and extension waveform windows, with getLimit
 * picking the signed pixel range for a window type.
 */
package home.draw.base

import com.brinodex.waveformbase.WaveformWindowType

import utils.LimitValue

/**
 * Overview and extension halves are derived from their own sizes, so 125 gives 62.5, but
 * full-window halves are separate defaults to change with width and height.
 */
data class ChartDefine(
	val screenWidth: Float = 1001f,
	val screenHeight: Float = 501f,
	val screenHalfWidth: Float = 500f,
	val screenHalfHeight: Float = 250f,

	val screenWidthOnOverviewWindow: Float = screenWidth,
	val screenHeightOnOverviewWindow: Float = 125f,
	val screenHalfWidthOnOverviewWindow: Float = screenWidthOnOverviewWindow / 2,
	val screenHalfHeightOnOverviewWindow: Float = screenHeightOnOverviewWindow / 2,


	val screenWidthOnExtensionWindow: Float = screenWidth,
	val screenHeightOnExtensionWindow: Float = 250f,
	val screenHalfWidthOnExtensionWindow: Float = screenWidthOnExtensionWindow / 2,
	val screenHalfHeightOnExtensionWindow: Float = screenHeightOnExtensionWindow / 2,

	val PixHigh: Int = 249,
	val PixLow: Int = -249,

	val PixHighOnOverviewWindow: Int = 62,
	val PixLowOnOverviewWindow: Int = -62,

	val PixHighOnZoomWindow: Int = 124,
	val PixLowOnZoomWindow: Int = -124,
){
	fun getLimit(windowType: WaveformWindowType): LimitValue<Int> =
		when (windowType) {
			WaveformWindowType.Full ->
				LimitValue(PixLow, PixHigh)
			WaveformWindowType.Overview ->
				LimitValue(PixLowOnOverviewWindow, PixHighOnOverviewWindow)
			// Extension uses the zoom-window pair, -124 to 124 by default.
			WaveformWindowType.Extension ->
				LimitValue(PixLowOnZoomWindow, PixHighOnZoomWindow)
		}

}
