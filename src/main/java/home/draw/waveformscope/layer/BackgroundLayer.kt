/*
 * Draws a window's background: a one-pixel border plus the grid and scale-mark paths from a
 * BackgroundPainter. reloadConfig picks a config builder from the provider's gridStyle. The
 * builders vary GridConfig and ScaleMarkConfig by display mode and by whether the window is OWW.
 * Configs are rebuilt when Background data changes or the window size changes, and draw paints
 * whatever config was set last. Grid and mark colours are one fixed grey whose brightness follows
 * the provider's intensity.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.brinodex.plugin.display.DisplayMode
import home.draw.base.LayerType
import home.draw.base.WindowType
import home.draw.data.BackgroundDrawConfig
import home.draw.data.GridConfig
import home.draw.data.ScaleMarkConfig
import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.IBackgroundProvider
import home.draw.waveformscope.painter.BackgroundPainter
import utils.ColorUtility

/**
 * windowType is read only while a config is built, so a change to it shows after the next
 * reloadConfig.
 */
class BackgroundLayer(
    var windowType: WindowType,
    val backgroundDataBase: IBackgroundProvider,
    windowSize: Size
) : WaveformScopeLayerBase(windowSize) {

    /**
     * Receives each config from reloadConfig; draw reads its gridPath, scalePath and colours.
     */
    private val painter = BackgroundPainter()

    /**
     * The when has no else branch, so it must cover every DisplayMode value, and a new mode needs
     * a builder here. Each call builds a fresh config from the current windowSize, windowType,
     * gridStyle and intensity.
     */
    fun reloadConfig() {
        painter.setConfig(when (backgroundDataBase.gridStyle) {
            DisplayMode.Full -> buildConfigByFull()
            DisplayMode.Grid -> buildConfigByGrid()
            DisplayMode.Retical -> buildConfigByReticle()
            DisplayMode.Frame -> buildConfigByFrame()
        })
    }

    /**
     * Later draws paint over earlier ones: the border goes first, then the grid, then the scale
     * marks. The border is one pixel smaller than the window, so its right and bottom edges fall
     * on the last column and row; for example, x = 799 in an 800-wide window.
     */
    override fun draw(drawScope: DrawScope) {
        // 绘制边框
        drawScope.drawRect(
            color = ColorUtility.borderColor,
            size = Size(windowSize.width-1f,windowSize.height-1f),
            style = Stroke(width = 1f)
        )

        // 绘制背景网格
        painter.release()
        // Runs after painter.release() on every frame. Grid and scale paths are both stroked 1 px
        // wide, each in its own painter colour.
        drawScope.drawPath(
            path = painter.gridPath,
            color = painter.gridLineColor,
            style = Stroke(width = 1f)
        )

        // 绘制刻度点
        drawScope.drawPath(
            path = painter.scalePath,
            color = painter.scaleMarkColor,
            style = Stroke(width = 1f)
        )
    }

    /**
     * Only Background changes trigger a rebuild, which matches the one type returned by
     * getInterestedDataTypes.
     */
    override fun onDataChange(type: DataType) {
        if(type== DataType.Background){
            reloadConfig()
        }
    }

    override fun layerType(): LayerType {
        return LayerType.Background
    }

    override fun isActive(): Boolean {
        return true
    }

    override fun getInterestedDataTypes(): List<DataType> {
        return listOf(DataType.Background)
    }

    /**
     * Rebuilds because every builder copies windowSize into the config.
     */
    override fun onWindowSizeChange() {
        reloadConfig()
    }

    override fun isSupportTouch(): Boolean {
        return false
    }

    private fun buildConfigByFull(): BackgroundDrawConfig {
        // OWW windows use solid grid lines and drop the fine ticks of the centre axes. Other
        // windows keep the default configs.
        return if(windowType == WindowType.OWW)
            // Every builder passes the same leading 0, 0 and the same two 10s, with width and
            // height truncated by toInt (799.6 becomes 799). Only GridConfig and ScaleMarkConfig
            // differ.
            BackgroundDrawConfig(
                0,
                0,
                windowSize.width.toInt(),
                windowSize.height.toInt(),
                10,
                10,
                buildGridLineColor(),
                buildScaleMarkColor(),
                GridConfig(horizontalGridSolid = true, verticalGridSolid = true),
                ScaleMarkConfig(hasVerticalScaleSubMark = false, hasHorizontalScaleSubMark = false)
            )
        else
            BackgroundDrawConfig(
                0,
                0,
                windowSize.width.toInt(),
                windowSize.height.toInt(),
                10,
                10,
                buildGridLineColor(),
                buildScaleMarkColor()
            )
    }

    private fun buildConfigByGrid(): BackgroundDrawConfig {
        // Both variants drop the vertical dots and centre marks. Only OWW keeps the dots of the
        // horizontal lines.
        return if(windowType == WindowType.OWW)
            BackgroundDrawConfig(
                0,
                0,
                windowSize.width.toInt(),
                windowSize.height.toInt(),
                10,
                10,
                buildGridLineColor(),
                buildScaleMarkColor(),
                GridConfig(hasVerticalSubGridPoint = false),
                ScaleMarkConfig(hasScaleMark = false)
            )
        else
            BackgroundDrawConfig(
                0,
                0,
                windowSize.width.toInt(),
                windowSize.height.toInt(),
                10,
                10,
                buildGridLineColor(),
                buildScaleMarkColor(),
                GridConfig(hasHorizontalSubGridPoint = false, hasVerticalSubGridPoint = false),
                ScaleMarkConfig(hasScaleMark = false)
            )
    }

    /**
     * Frame uses one config for every window type, with hasGrid and hasScaleMark both false.
     */
    private fun buildConfigByFrame(): BackgroundDrawConfig {
        return BackgroundDrawConfig(
            0,
            0,
            windowSize.width.toInt(),
            windowSize.height.toInt(),
            10,
            10,
            buildGridLineColor(),
            buildScaleMarkColor(),
            GridConfig(hasGrid = false),
            ScaleMarkConfig(hasScaleMark = false)
        )
    }

    private fun buildConfigByReticle(): BackgroundDrawConfig {
        // Reticle keeps centre marks. OWW also keeps the dots of the horizontal lines and drops the
        // fine ticks of the vertical axis.
        return if(windowType == WindowType.OWW)
            BackgroundDrawConfig(
                0,
                0,
                windowSize.width.toInt(),
                windowSize.height.toInt(),
                10,
                10,
                buildGridLineColor(),
                buildScaleMarkColor(),
                GridConfig(hasVerticalSubGridPoint = false),
                ScaleMarkConfig(hasScaleMark = true, hasVerticalScaleSubMark = false)
            )
        else
            BackgroundDrawConfig(
                0,
                0,
                windowSize.width.toInt(),
                windowSize.height.toInt(),
                10,
                10,
                buildGridLineColor(),
                buildScaleMarkColor(),
                GridConfig(hasHorizontalSubGridPoint = false, hasVerticalSubGridPoint = false),
                ScaleMarkConfig(hasScaleMark = true)
            )
    }

    /**
     * Starts from the grey 0xFF696969, whose saturation is 0 so hue plays no part, and multiplies
     * its HSB brightness by intensity / 100. Example: 0x69 is 105, so brightness is 105/255 ≈
     * 0.412; intensity 50 gives ≈ 0.206, which HSBtoRGB rounds to 53 per channel. Intensity 100
     * keeps the grey, and 0 gives black.
     */
    private fun buildGridLineColor(): Color {
        val composeColor = Color(0xFF696969)

        val awtColor = composeColorToAwtColor(composeColor)
        val hsv = colorToHsvArray(awtColor)
        hsv[2] = hsv[2] * backgroundDataBase.intensity / 100
        return hsvArrayToColor(hsv)
    }

    /**
     * Does the same computation as buildGridLineColor, so scale marks and grid lines share one
     * colour.
     */
    private fun buildScaleMarkColor(): Color {
        val composeColor = Color(0xFF696969)

        val awtColor = composeColorToAwtColor(composeColor)
        val hsv = colorToHsvArray(awtColor)
        hsv[2] = hsv[2] * backgroundDataBase.intensity / 100
        return hsvArrayToColor(hsv)

    }

    /**
     * Each 0..1 channel is multiplied by 255 and truncated by toInt, not rounded. Alpha is
     * dropped, so the AWT colour is opaque.
     */
    private fun composeColorToAwtColor(composeColor: Color): java.awt.Color {
        val red = (composeColor.red * 255).toInt()
        val green = (composeColor.green * 255).toInt()
        val blue = (composeColor.blue * 255).toInt()
        return java.awt.Color(red, green, blue)
    }

    /**
     * RGBtoHSB fills the array with hue, saturation and brightness, each in 0..1. The builders
     * scale index 2.
     */
    private fun colorToHsvArray(color: java.awt.Color): FloatArray {
        val hsv = FloatArray(3)
        java.awt.Color.RGBtoHSB(color.red, color.green, color.blue, hsv)
        return hsv
    }

    /**
     * HSBtoRGB returns packed ARGB; the shifts and masks extract red, green and blue, and the Int
     * Color constructor makes the result opaque.
     */
    private fun hsvArrayToColor(hsvArray: FloatArray): Color {
        val rgb = java.awt.Color.HSBtoRGB(hsvArray[0], hsvArray[1], hsvArray[2])
        val red = (rgb shr 16) and 0xFF
        val green = (rgb shr 8) and 0xFF
        val blue = rgb and 0xFF
        return Color(red, green, blue)
    }
}
