/*
 * Sets up the navigation zoom window with the same six layers as the full window. Unclaimed
 * touches fall back to the Waveform layer, and sizing is weighted with an expected height of 557F.
 */
package home.draw.waveformscope.window

import home.draw.base.LayerType
import home.draw.base.WindowMeasureMode
import home.draw.base.WindowType
import home.draw.waveformscope.datacenter.IDataAndEventCenter

class NavigationZoomWindow(
    dataAndEventCenter: IDataAndEventCenter
) : WaveformScopeWindowBase(dataAndEventCenter) {
    override fun getLayerTypes(): List<LayerType> {
        return listOf(
            LayerType.Background,
            LayerType.Waveform,
            LayerType.Cursor,
            LayerType.Widgets,
            LayerType.PhaseScale,
            LayerType.BusData
        )
    }

    override fun getType(): WindowType = WindowType.NZW

    /**
     * The base constructor calls this while building layers, so it must return a constant rather
     * than read subclass state.
     */
    override fun defaultTouchEventHandleLayerType(): LayerType {
        return LayerType.Waveform
    }

    override fun getMeasureMode(): WindowMeasureMode {
        return WindowMeasureMode.Weight
    }

    override fun getExpectHeight(): Float {
        return 557F
    }
}
