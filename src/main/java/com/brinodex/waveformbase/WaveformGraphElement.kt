/*
 * A sealed set of drawable waveform forms (bitmap, colored path, colored points, or magnified
 * path), so an exhaustive when over them needs no else branch.
 */
package com.brinodex.waveformbase

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import com.brinodex.util.recycle.RecyclePixelFloatData
import org.jetbrains.skia.Bitmap

/**
 * 波形绘图元素
 * */
sealed class WaveformGraphElement {
    class BitmapGraphElement(val fpgaBitmap: Bitmap) : WaveformGraphElement()

    class VectorGraphElement(
        val path: Path,
        val color: Color
    ) : WaveformGraphElement()

    class PointsGraphElement(
        val points: RecyclePixelFloatData,
        val color: Color
    ) : WaveformGraphElement()

    /**
     * Same path and color as the vector form, plus X/Y scale factors about a fixed point and X/Y
     * distances.
     */
    class MagnifyVectorGraphElement(
        val path: Path,
        val color: Color,

        //内插屏下的绘图参数

        //Y方向波形的缩放比例
        val scaleY: Float,
        val scaleX: Float,
        //XY缩放不动点
        val scalePointX: Float,
        val scalePointY: Float,

        val distanceY: Float,
        val distanceX: Float
    ) : WaveformGraphElement()
}
