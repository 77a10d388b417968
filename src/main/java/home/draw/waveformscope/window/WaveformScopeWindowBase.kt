/*
 * Builds a window's layers from the subclass's layer types and routes drawing, data changes and
 * touches to them. Construction orders layers for drawing by draw serial and for touch by
 * descending touch serial, and maps each data type to its interested layers. A touch sequence
 * starts at onDown, which picks a focus layer. That layer receives later events until onUp or a
 * refused event clears it, with the default touch layer as fallback.
 */
package home.draw.waveformscope.window

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import home.draw.base.LayerType
import home.draw.base.WindowMeasureMode
import home.draw.base.WindowType
import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.IDataAndEventCenter
import home.draw.waveformscope.datacenter.IDataProviderGroup
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.gesture.TouchEventHandler
import home.draw.waveformscope.layer.LayerFactoryProducer
import home.draw.waveformscope.layer.WaveformScopeLayerBase
import java.awt.Point

abstract class WaveformScopeWindowBase(
    private val dataAndEventCenter: IDataAndEventCenter
) : TouchEventHandler {

    val databaseGroup: IDataProviderGroup
        get() = dataAndEventCenter.databaseGroup
    val eventTransferCenter: IEventHandler
        get() = dataAndEventCenter.eventHandler

    abstract fun getLayerTypes(): List<LayerType>
    /**
     * This is lazy, so the subclass override is first called by initLayer during construction and
     * its list is reused after that.
     */
    protected val windowLayerTypeList by lazy { getLayerTypes() }
    abstract fun getType(): WindowType

    /**
     * Each assignment pushes windowDrawSize to every layer, and the rectangle's left and top also
     * offset incoming touch points.
     */
    var windowRect: Rect = Rect(0F, 0F, 0F, 0F)
        set(value) {
            field = value
            updateLayerWindowSize()
        }

    open val windowSize: Size
        get() = Size.Companion.run { Size(windowRect.width, windowRect.height) }
    /**
     * It is open so a subclass can hand layers a drawing area other than the window bounds.
     */
    open val windowDrawSize: Size
        get() = Size.Companion.run { Size(windowRect.width, windowRect.height) }

    protected abstract fun defaultTouchEventHandleLayerType(): LayerType

    protected val layerList: MutableList<WaveformScopeLayerBase> = mutableListOf()
    protected val drawLayerList: MutableList<WaveformScopeLayerBase> = mutableListOf()
    protected val supportTouchLayerList: MutableList<WaveformScopeLayerBase> = mutableListOf()
    private val layerDataTypes: HashMap<DataType, MutableList<WaveformScopeLayerBase>> = hashMapOf()

    /**
     * This layer is never in supportTouchLayerList, and it stays null if no touch-capable layer
     * has the default type. Its initializer must stay above init, because initializers run in
     * source order and a later one would erase what initLayer sets.
     */
    private var defaultTouchEventHandleLayer: WaveformScopeLayerBase? = null

    // Keeps drawLayerList ordered by draw serial number when a layer becomes active or inactive
    protected val layerActiveChangeCallback: (WaveformScopeLayerBase, Boolean) -> Unit = { waveformScopeLayerBase: WaveformScopeLayerBase, active: Boolean ->
        if (active) {
            // The new layer goes before the first layer with a strictly greater drawSerialNum, so
            // equal serials keep arrival order. For example, serials [1, 3] plus 2 gives [1, 2,
            // 3], while 5 falls through to the append below.
            if (!drawLayerList.contains(waveformScopeLayerBase)) {
                var hasAdd = false
                for (i in 0 until drawLayerList.size) {
                    if (waveformScopeLayerBase.layerType().drawSerialNum < drawLayerList[i].layerType().drawSerialNum) {
                        synchronized(drawLayerList) {
                            drawLayerList.add(i, waveformScopeLayerBase)
                        }
                        hasAdd = true
                        break
                    }
                }
                if (!hasAdd) {
                    synchronized(drawLayerList) { drawLayerList.add(waveformScopeLayerBase) }
                }
            }
        } else {
            synchronized(drawLayerList) { drawLayerList.remove(waveformScopeLayerBase) }
        }
    }

    /**
     * The layer that owns the current touch sequence, set in onDown.
     */
    private var focusLayer: WaveformScopeLayerBase? = null

    init {
        // Order matters here, because initLayerDataTypes walks the layerList that initLayer fills.
        initLayer()
        initLayerDataTypes()
    }

    abstract fun getMeasureMode(): WindowMeasureMode
    abstract fun getExpectHeight(): Float

    private fun initLayer() {
        val tmp = windowLayerTypeList.toMutableList()
        // Sorting by ascending drawSerialNum means drawLayerList starts out in the same order the
        // activation callback keeps.
        tmp.sortWith { o1, o2 ->
            o1.drawSerialNum - o2.drawSerialNum
        }
        for (type in tmp) {
            // Types without a factory are skipped. An Empty layer stays in layerList, and so in
            // the data map, but joins no draw or touch list.
            LayerFactoryProducer.getLayerFactory(type)?.run {
                val layer = getLayer(this@WaveformScopeWindowBase)
                layerList.add(layer)
                if (layer.layerType() != LayerType.Empty) {
                    if (layer.isActive()) synchronized(drawLayerList) { drawLayerList.add(layer) }
                    if (layer.isSupportTouch()) {
                        if (layer.layerType() == defaultTouchEventHandleLayerType()) {
                            defaultTouchEventHandleLayer = layer
                        } else {
                            synchronized(supportTouchLayerList) { supportTouchLayerList.add(0, layer) }
                        }
                    }
                    layer.setActiveCallback(layerActiveChangeCallback)
                }
            }
        }
        // The layer with the highest touchSerialNum is offered touches first.
        supportTouchLayerList.sortWith { o1, o2 ->
            o2.layerType().touchSerialNum - o1.layerType().touchSerialNum
        }
    }

    private fun initLayerDataTypes() {
        for (layer in layerList) {
            for (dataType in layer.getInterestedDataTypes()) {
                if (layerDataTypes.containsKey(dataType)) {
                    layerDataTypes[dataType]?.add(layer)
                } else {
                    layerDataTypes[dataType] = mutableListOf(layer)
                }
            }
        }
    }

    fun getInterestedDataTypes(): List<DataType> {
        return layerDataTypes.keys.toList()
    }

    /**
     * Data types that no layer registered for are ignored.
     */
    fun notifyDataChange(dataType: DataType) {
        layerDataTypes[dataType]?.forEach {
            it.onDataChange(dataType)
        }
    }

    override fun onDown(points: List<Point>): Boolean {
        val mPoints = toWindowBase(points)
        if (focusLayer == null) {
            // A new sequence needs exactly one point; multi-point downs only reach a layer that
            // already holds focus.
            if (points.size != 1) {
                return false
            }
            for (waveformScopeLayer in supportTouchLayerList) {
                val result = waveformScopeLayer.getTouchEventHandler()?.onDown(mPoints) ?: false
                if (result) {
                    focusLayer = waveformScopeLayer
                    return true
                }
            }
            val result = defaultTouchEventHandleLayer?.getTouchEventHandler()?.onDown(mPoints)
                ?: false
            if (result) {
                focusLayer = defaultTouchEventHandleLayer
                return true
            }
        } else {
            // If the focus layer refuses, the default layer gets a chance, and focus is dropped
            // only when both refuse.
            var result = focusLayer?.getTouchEventHandler()?.onDown(mPoints) ?: false
            if (!result && focusLayer != defaultTouchEventHandleLayer) {
                focusLayer = defaultTouchEventHandleLayer
                result = focusLayer?.getTouchEventHandler()?.onDown(mPoints) ?: false
            }
            if (!result) {
                focusLayer = null
            }
            return result
        }
        return false
    }

    override fun onMove(points: List<Point>): Boolean {
        if (focusLayer != null) {
            val mPoints = toWindowBase(points)
            var result = focusLayer?.getTouchEventHandler()?.onMove(mPoints) ?: false
            if (!result && focusLayer != defaultTouchEventHandleLayer) {
                focusLayer = defaultTouchEventHandleLayer
                result = defaultTouchEventHandleLayer?.getTouchEventHandler()?.onMove(mPoints)
                    ?: false
            }
            // Once focus is cleared, later moves return false until a new onDown sets it again.
            if (!result) {
                focusLayer = null
            }
            return result
        }
        return false
    }

    override fun onUp(points: List<Point>) {
        focusLayer?.getTouchEventHandler()?.onUp(toWindowBase(points))
        focusLayer = null
    }

    override fun onLongPress() {
        // Focus is kept, so the following move or up reaches the same layer.
        focusLayer?.getTouchEventHandler()?.onLongPress()
    }

    private fun updateLayerWindowSize() {
        for (layer in layerList) {
            // The initial zero rectangle bypasses the setter, so layers get no size until
            // windowRect is first assigned.
            layer.resetWindowSize(windowDrawSize)
        }
    }

    open fun onDraw(canvas: DrawScope) {
        // This shares the callback's lock. Lower drawSerialNum layers paint first, so later layers
        // cover them.
        synchronized(drawLayerList) {
            for (i in 0 until drawLayerList.size) {
                drawLayerList[i].draw(canvas)
            }
        }
    }

    private fun toWindowBase(points: List<Point>): List<Point> {
        return points.map {
            // The offsets are truncated: with left 100.7 and top 20, the point (150, 50) becomes
            // (50, 30).
            Point(it.x - windowRect.left.toInt(), it.y - windowRect.top.toInt())
        }
    }

    override fun onHorizontal(scale: Float): Boolean {
        // Scale gestures ignore focus: each call polls the touch layers by priority, then the
        // default layer, and sets no focus.
        for (waveformScopeLayer in supportTouchLayerList) {
            val result = waveformScopeLayer.getTouchEventHandler()?.onHorizontal(scale) ?: false
            if (result) {
                return true
            }
        }
        val result = defaultTouchEventHandleLayer?.getTouchEventHandler()?.onHorizontal(scale)
            ?: false
        return result
    }

    override fun onVertical(scale: Float): Boolean {
        for (waveformScopeLayer in supportTouchLayerList) {
            val result = waveformScopeLayer.getTouchEventHandler()?.onVertical(scale) ?: false
            if (result) {
                return true
            }
        }
        val result = defaultTouchEventHandleLayer?.getTouchEventHandler()?.onVertical(scale)
            ?: false
        return result
    }
}
