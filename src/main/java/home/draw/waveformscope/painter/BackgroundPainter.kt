/*
 * Builds two reusable Compose paths for a scope-style background: gridPath holds grid lines or
 * short grid dashes, and scalePath holds the two centre axes with their tick marks. setConfig
 * stores a BackgroundDrawConfig and calls release straight away. release clears both paths, copies
 * the two colours, and rebuilds all geometry from the stored config. Nothing is drawn here, so
 * callers read the paths and colours afterwards, and they stay as built until the next setConfig
 * or release.
 */
package home.draw.waveformscope.painter

import androidx.compose.ui.graphics.Path

import home.draw.data.BackgroundDrawConfig

class BackgroundPainter {

    private var config: BackgroundDrawConfig = BackgroundDrawConfig()

    /**
     * Length in pixels of each short dash in a dotted grid line; every dash is centred on its
     * point by shifting back half of this value.
     */
    private val GRID_SEGMENT_WIDTH = 3f
    val gridPath = Path()
    val scalePath = Path()
    /**
     * Both colours start from a default BackgroundDrawConfig and change only inside release, so
     * they match a new config once setConfig has run.
     */
    var gridLineColor = config.gridLineColor
        private set
    var scaleMarkColor = config.scaleMarkColor
        private set

    /**
     * Rebuilds at once, so the paths never describe an older config than the one stored.
     */
    fun setConfig(config: BackgroundDrawConfig) {
        this.config = config
        release()
    }

    /**
     * Despite its name, this rebuilds rather than frees: both paths are reset first, so repeated
     * calls never stack geometry.
     */
    fun release() {
        // 清除所有
        gridPath.reset()
        scalePath.reset()
        gridLineColor = config.gridLineColor
        scaleMarkColor = config.scaleMarkColor

        // 网格区域内
        val startX = config.startX.toFloat()
        val startY = config.startY.toFloat()
        val width = config.width.toFloat()
        val height = config.height.toFloat()
        val gridVNum = config.verticalGridNum
        val gridHNum = config.horizontalGridNum
        gridPath.moveTo(startX, startY)
        scalePath.moveTo(startX, startY)

        // 绘制网格
        if (config.gridConfig.hasGrid) {
            // 水平网格
            if (config.gridConfig.horizontalGridSolid) {
                // 全实线
                val oHeight = height / gridVNum
                // Lines start one cell down and stop before height, so only interior lines are
                // drawn; for height 400 and gridVNum 8 they land at y = 50, 100, … 350, seven in
                // all.
                var y = oHeight
                while (y < height) {
                    gridPath.moveTo(startX, startY + y)
                    gridPath.relativeLineTo(width, 0f)
                    y += oHeight
                }
            } else {
                // 一根线，分成五份，奇数
                val oWidth =
                    if (config.gridConfig.hasHorizontalSubGridPoint) width / (gridHNum * 5) else width / gridHNum
                val oHeight = height / gridVNum
                var count: Int

                var y = oHeight
                while (y < height) {
                    count = 0
                    gridPath.relativeMoveTo(0f, oHeight)
                    var x = 0f
                    while (x < width) {
                        count++
                        x += oWidth
                        // x is advanced before this check, so a skipped step still moves on; every
                        // fifth step is dropped only while the vertical grid is solid or has
                        // sub-points.
                        if (count % 5 == 0) {
                            // i不是5的倍数，才可以绘制小横线
                            if (config.gridConfig.verticalGridSolid || config.gridConfig.hasVerticalSubGridPoint) {
                                continue
                            }
                        }
                        // Dashes use absolute coordinates from startX and startY, so the first
                        // dash sits at x = oWidth, not at the left edge.
                        gridPath.moveTo(startX + x - GRID_SEGMENT_WIDTH / 2, startY + y)
                        gridPath.relativeLineTo(GRID_SEGMENT_WIDTH, 0f)
                    }
                    gridPath.relativeMoveTo(-width, 0f)
                    y += oHeight
                }
            }

            // 竖线
            if (config.gridConfig.verticalGridSolid) {
                // 实线
                val oWidth = width / gridHNum
                // Interior vertical lines only, from one column width up to but not including
                // width.
                var x = oWidth
                while (x < width) {
                    gridPath.moveTo(startX + x, startY)
                    gridPath.relativeLineTo(0f, height)
                    x += oWidth
                }
            } else {
                // With neither solid vertical lines nor vertical sub-points, no vertical grid is
                // added.
                if (config.gridConfig.hasVerticalSubGridPoint) {
                    //竖线有小点
                    val oWidth = width / gridHNum
                    // Five dashes per grid row: height 400 with gridVNum 8 puts a dash every 10 px
                    // down each interior vertical line.
                    val oHeight = height / (gridVNum * 5)
                    var y = 0f
                    var x = oWidth
                    while (x < width) {
                        gridPath.moveTo(oWidth, 0f)
                        y = oHeight
                        while (y < height) {
                            // Each dash is centred vertically on its point, spanning
                            // GRID_SEGMENT_WIDTH.
                            gridPath.moveTo(startX + x, startY + y - GRID_SEGMENT_WIDTH / 2)
                            gridPath.relativeLineTo(0f, GRID_SEGMENT_WIDTH)
                            y += oHeight
                        }
                        gridPath.relativeMoveTo(0f, -height)
                        x += oWidth
                    }
                }
            }
        }

        // 绘制刻度线
        if (config.scaleMarkConfig.hasScaleMark) {
            // Tick spacing is a fifth of a grid cell, which leaves four minor positions between
            // major ticks.
            val oWidth = width / gridHNum
            val oHeight = height / gridVNum
            val oHeightS = oHeight / 5
            val oWidthS = oWidth / 5
            var y: Float
            var x: Float

            // 中间轴
            scalePath.moveTo(startX + width / 2, startY)
            scalePath.relativeLineTo(0f, height)

            // 竖线刻度(指中间竖轴的刻度，高度则是确定的，但刻度所在高度是不固定的)
            if (config.scaleMarkConfig.hasVerScaleMark) {
                // i walks every fifth-of-a-cell position from the top. i % 5 == 0 gives a 9 px
                // major tick; other positions get a 5 px minor tick only when vertical sub-marks
                // are on. The index gridVNum*5/2 is skipped: with gridVNum 8 that is 20 of 40, at
                // y = height/2, where the horizontal axis crosses.
                for (i in 0 until gridVNum * 5) {
                    y = oHeightS * i.toFloat()
                    if (i % 5 == 0 || config.scaleMarkConfig.hasVerticalScaleSubMark) {
                        // 主刻度，次刻度
                        if (i != gridVNum * 5 / 2) {
                            // 屏蔽关键点
                            val scaleWidth = if (i % 5 == 0) 9f else 5f
                            // The tick is centred horizontally on the vertical axis.
                            scalePath.moveTo(
                                startX + width / 2 - scaleWidth / 2,
                                startY + y,
                            )
                            scalePath.relativeLineTo(scaleWidth, 0f)
                        }
                    }
                }
            }

            // 中间横轴
            scalePath.moveTo(startX, startY + height / 2)
            scalePath.relativeLineTo(width, 0f)

            // 横线刻度
            if (config.scaleMarkConfig.hasHorScaleMark) {
                // Same scheme along the width: gridHNum 10 gives 50 positions, and index 25, at x
                // = width/2, is skipped.
                for (i in 0 until gridHNum * 5) {
                    x = oWidthS * i.toFloat()
                    if (i % 5 == 0 || config.scaleMarkConfig.hasHorizontalScaleSubMark) {
                        // 主刻度，次刻度
                        if (i != gridHNum * 5 / 2) {
                            // 屏蔽关键点
                            val scaleWidth = if (i % 5 == 0) 9f else 5f
                            // The tick stands vertically, centred on the horizontal axis.
                            scalePath.moveTo(
                                startX + x,
                                startY + height / 2 - scaleWidth / 2,
                            )
                            scalePath.relativeLineTo(0f, scaleWidth)
                        }
                    }
                }
            }
        }
    }

}
