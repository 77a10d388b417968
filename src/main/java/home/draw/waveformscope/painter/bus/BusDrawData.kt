/*
 * Bundles one channel's visibility, vertical offset in pixels, bus data and text styles for
 * drawing.
 */
package home.draw.waveformscope.painter.bus

import androidx.compose.ui.text.TextStyle

import com.brinodex.vds.domain.BusData

data class BusDrawData(
    val display: Boolean,
    val offset: Float,
    val data: BusData,
    val headTextPaint: TextStyle,
    val linePaint: TextStyle,
)
