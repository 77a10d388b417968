/*
 * Sets up the full waveform window with six layers. Touches that no other touch layer claims fall
 * back to the Background layer. It is sized in Match mode with an expected height of 0F, unlike
 * the weighted navigation and overview windows.
 */
package home.draw.waveformscope.window

import home.draw.base.LayerType
import home.draw.base.WindowMeasureMode
import home.draw.base.WindowType
import home.draw.waveformscope.datacenter.IDataAndEventCenter

class FullWaveformWindow(
    dataAndEventCenter: IDataAndEventCenter
) : WaveformScopeWindowBase(dataAndEventCenter) {
    /**
     * This runs during base-class construction, so it must not read subclass fields.
     */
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

    override fun getType(): WindowType = WindowType.FWW

    override fun defaultTouchEventHandleLayerType(): LayerType {
        return LayerType.Background
    }

    override fun getMeasureMode(): WindowMeasureMode {
        return WindowMeasureMode.Match
    }

    override fun getExpectHeight(): Float {
        return 0f
    }
}
