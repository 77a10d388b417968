/*
 * Defines the contract every chart layer follows. A layer draws itself and reacts to the data
 * types it declares interest in. It also reports its type, whether it is active and whether it
 * supports touch, and it follows window-size changes.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

import home.draw.base.LayerType
import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.gesture.TouchEventHandler

/**
 * 同一个图层有可能做多种具体处理，可以理解为每个图层就是一个Paint
 * 同时负责接收手势事件
 */
abstract class WaveformScopeLayerBase(windowSize: Size) {
    protected var windowSize = windowSize

    //绘制
    abstract fun draw(drawScope: DrawScope)

    //layer负责处理各自interest type的数据
    abstract fun onDataChange(type: DataType)
    abstract fun layerType(): LayerType

    /**
     * 如果活动状态是图层自身按照逻辑在发生变化，使用这个
     */
    open fun setActiveCallback(callback:(WaveformScopeLayerBase,Boolean)->Unit){}

    abstract fun isActive():Boolean

    //支持手势的才会在需要的时候回调
    open fun isSupportTouch():Boolean = false

    /**
     * 只有【支持手势】才有意义
     */
    open fun getTouchEventHandler():TouchEventHandler? = null

    /**
     * 图层感兴趣的数据类型
     */
    abstract fun getInterestedDataTypes():List<DataType>

    protected abstract fun onWindowSizeChange()

    /**
     * 重置Window size
     */
    fun resetWindowSize(size: Size){
        // The size is stored before the hook runs, so onWindowSizeChange sees the new value.
        this.windowSize = size
        onWindowSizeChange()
    }
}
