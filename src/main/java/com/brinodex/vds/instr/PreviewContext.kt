/*
 * Lays out a preview bar in sample units from a snapshot of sample rate, trigger offset and depth.
 * makeData stores the options, then picks one of three layouts by topFrozenMode; each converts
 * screen width and pixel offsets to samples through pixToSamples and returns a
 * PreviewDataFromScreenLeft.
 */
package com.brinodex.vds.instr

import androidx.compose.ui.graphics.Color
import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.TimePerGrid
import kotlin.math.abs
import kotlin.math.max

data class PreviewContext(
    /**
     * 水平采样频率
     * 单位：采样个数/Second
     */
    val sampleRate: Double,
    /**
     * 触发点距离显示中心部分的偏移量
     * 正负：负数表示触发点在显示中心左侧(前面)，正数表示触发点在显示中心的后面
     */
    val horTrgSamplesToScreenCenter: Double,
    /**
     * 总采样个数
     */
    val depthSamples: Double,
    val scanMode: Boolean,
    val topFrozenMode: TopFrozenMode
) {
    /**
     * Set by makeData before any layout runs; computeScreenSamples and pixToSamples throw if used
     * before that.
     */
    private lateinit var options: ScopeOption
    /**
     * Example: depthSamples 1000 and horTrgSamplesToScreenCenter -200 give 500 - (-200) = 700.
     */
    private val horTrgPosition = depthSamples / 2 - horTrgSamplesToScreenCenter
    /**
     * @param chColor 调用者绑定的颜色
     */
    fun makeData(
        options: ScopeOption,
        scope: IScope,
        chColor: Color
    ): PreviewDataFromScreenLeft {
        this.options = options

        return scope.acquisition.run {
            // Stop uses the acquisition scale and offset, RunNav the navigation scale and offset,
            // and any other mode the window layout, which ignores the offset.
            when (topFrozenMode) {
                TopFrozenMode.Stop -> previewOnTrgFrozen(scaleIndex, offset, chColor)
                TopFrozenMode.RunNav -> previewOnZoom(
                    navigation.scaleIndex,
                    navigation.offset, chColor
                )
                else -> previewOnWindowFrozen(scaleIndex, chColor)
            }
        }
    }

    private fun previewOnWindowFrozen(
        scaleIndex: Int,
        chColor: Color
    ): PreviewDataFromScreenLeft {
        val screenSamples = computeScreenSamples(scaleIndex)
        // Example with depthSamples 1000: an offset of -1500 fails this test, so the trigger is
        // put at 1000 and the border center at 1000 - 1500 = -500.
        return if (horTrgSamplesToScreenCenter > (-depthSamples)) {
            //水平触发点在屏幕范围内
            PreviewDataFromScreenLeft(
                horTrgPosition,
                depthSamples / 2,
                screenSamples / 2,
                depthSamples,
                scanMode,
                chColor
            )
        } else {
            //水平触发点在屏幕左侧
            PreviewDataFromScreenLeft(
                depthSamples,
                depthSamples - abs(horTrgSamplesToScreenCenter),
                screenSamples / 2,
                depthSamples,
                scanMode,
                chColor
            )
        }
    }

    /**
     * 下面计算出的值，都是以深存储的最左侧为基准
     * @param betweenCenterAndHorTrg 正数为触发点在中心后面(右侧)，负数为触发点在中心左侧(前面)
     */
    private fun previewOnTrgFrozen(
        scaleIndex: Int,
        betweenCenterAndHorTrg: Long,
        chColor: Color
    ): PreviewDataFromScreenLeft {
        //Samples
        val screenSamples = computeScreenSamples(scaleIndex)
        //从深存储的最左边(最差情况)，到屏幕中心的最大采样点
        val wholeLength = max(depthSamples, screenSamples)
        // Example: depth 1000 and screen 4000 give wholeLength 4000 and lineCenterX 2000, so a
        // trigger at 700 moves by 2000 - 500 to 2200, keeping the depth line centered in the whole
        // length.
        val lineCenterX = wholeLength / 2
        // horTrgPosition:     触发点在有效显示内存范围的位置
        // depthSamplesHalf:   有效显示内存范围，的中心点
        // screenSamplesHalf: 屏幕显示范围，的右半部分范围
        val horTrgPosition =
            this.horTrgPosition + lineCenterX - depthSamples / 2
        // The border center is the shifted trigger plus the pixel offset converted to samples.
        val offsetSamples = horTrgPosition +
                betweenCenterAndHorTrg.pixToSamples(scaleIndex)
        return PreviewDataFromScreenLeft(
            horTrgPosition = horTrgPosition,
            borderCenterX = offsetSamples,
            borderHalWidth = screenSamples / 2,
            wholeLength = wholeLength,
            hideHorTrg = scanMode,
            lineColor = chColor,
            lineLength = this.depthSamples,
            lineCenterX = wholeLength / 2
        )
    }

    /**
     * @param betweenCenterAndHorTrg 正数为触发点在中心后面(右侧)，负数为触发点在中心左侧(前面)
     */
    private fun previewOnZoom(
        scaleIndex: Int,
        betweenCenterAndHorTrg: Long,
        chColor: Color
    ): PreviewDataFromScreenLeft {
        val screenSamples = computeScreenSamples(scaleIndex)
        //这里是总长度计算位置，并不是某个合法位置
        val offsetSamples = depthSamples / 2 +
                betweenCenterAndHorTrg.pixToSamples(scaleIndex)
        // Unlike the stop layout, the trigger is not shifted and the whole length is just
        // depthSamples; lineLength and lineCenterX keep their defaults.
        return PreviewDataFromScreenLeft(
            horTrgPosition = this.horTrgPosition,
            borderCenterX = offsetSamples,
            borderHalWidth = screenSamples / 2,
            wholeLength = this.depthSamples, hideHorTrg = scanMode, lineColor = chColor
        )
    }

    /**
     * screen at wave area
     */
    private fun computeScreenSamples(scaleIndex: Int): Double {
        // Uses the timebase entry at scaleIndex, so an index outside timebaseScales throws.
        return options.screenWidth.toLong().pixToSamples(scaleIndex)
    }

    /**
     * 像素数换算为采样点数
     */
    private fun Long.pixToSamples(scaleIndex: Int): Double {
        // Example: 50 pixels, value_pS 1e9, 50 pixels per grid and 1e6 samples per second give 50
        // * 1e9 / 1000 / 50 * 1e6 / 1e9 = 1000 samples.
        return (this * options.timebaseScales[scaleIndex]
            .value_pS / 1000 /
                options.horizontalPixelPerGrid * sampleRate) / 1000000000
    }
}
