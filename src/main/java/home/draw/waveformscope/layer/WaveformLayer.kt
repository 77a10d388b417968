/*
 * Base for a layer that draws waveform traces. A Waveform data change pulls channel elements from
 * the subclass into the painter. Each draw then renders them inside an offscreen layer whose alpha
 * follows the provider's brightness. The traces are scaled by the subclass's CPURates and shifted
 * down by half the window height the subclass reports.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.drawscope.withTransform

import com.brinodex.waveformbase.WaveformGraphElement

import home.draw.base.LayerType
import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.IWaveformDataProvider
import home.draw.waveformscope.painter.NewWaveformPainter
import home.draw.widget.ChannelType

import kotlin.Pair

import org.jetbrains.skia.Point

abstract class WaveformLayer (protected val dataProvider: IWaveformDataProvider,windowSize: Size):WaveformScopeLayerBase(windowSize){
    protected val waveformElementPainter = NewWaveformPainter()

    //实际使用的size
    protected val cpuUsedSize
    get() = toUse(windowSize)

    //高度减去2个像素
    protected fun toUse(size:Size):Size{
        // For example, an 800 x 600 window gives 800 x 598.
        return Size(size.width,size.height-2f)
    }

    //记录CPU占用 GPU占用
    abstract val CPURates:Point

    /**
     * Draws the elements, in chart units, scaled by [CPURates] and shifted down by half the chart
     * height, through a layer whose alpha is the brightness, so that the traces dim over the black.
     */
    open fun cpuDraw(canvas: DrawScope) {
        // Read once per draw, so both axes use the same value throughout this call.
        val rates = CPURates
        // For example, a brightness of 60 gives an alpha of 0.6, which applies to everything drawn
        // until the restore.
        val layerPaint = Paint().apply { alpha = dataProvider.brightness / 100f }
        canvas.drawIntoCanvas { it.saveLayer(Rect(Offset.Zero, canvas.size), layerPaint) }
        canvas.withTransform({
            scale(rates.x, rates.y, Offset.Zero)
            // The translate comes after the scale, so it is in scaled units: with rates.y of 2 and
            // a half height of 100, the traces move down 200 pixels.
            translate(0f, halfHeightOfDataBaseWindow)
        }) {
            waveformElementPainter.draw(this)
        }
        // Pairs with the saveLayer above; without it, the alpha layer is never closed and later
        // drawing stays inside it.
        canvas.drawIntoCanvas { it.restore() }
    }
    abstract fun getWaveformGraphElements():List<Pair<ChannelType, WaveformGraphElement>>
    override fun getInterestedDataTypes(): List<DataType> {
        return listOf(DataType.Waveform)
    }
    override fun isSupportTouch(): Boolean {
        return true
    }

    override fun layerType(): LayerType {
        return LayerType.Waveform
    }
    override fun onDataChange(type: DataType) {
        when(type){
            // Only Waveform changes refresh the painter; any other type leaves it unchanged.
            DataType.Waveform->waveformElementPainter.setGraphElement(getWaveformGraphElements())
            else->{

            }
        }
    }

    override fun draw(drawScope: DrawScope) {
        cpuDraw(drawScope)
    }

    //计算出需要显示的控件高度
    abstract fun getDataBaseWindowHeight():Float

    /**
     * Computed once, on first use, which is normally the first draw. Later window-size changes do
     * not update it: a height of 600 stays at 300.
     */
    protected val halfHeightOfDataBaseWindow by lazy {
        getDataBaseWindowHeight() /2
    }
}
