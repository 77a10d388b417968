/*
 * Sets up the overview window with only Background, Waveform and Widgets layers, so it draws no
 * cursor, phase scale or bus data. Unclaimed touches go to the Waveform layer, and sizing is
 * weighted with an expected height of 210F.
 */
package home.draw.waveformscope.window

import home.draw.base.LayerType
import home.draw.base.WindowMeasureMode
import home.draw.base.WindowType
import home.draw.waveformscope.datacenter.IDataAndEventCenter

class OverviewWaveformWindow(
    dataAndEventCenter: IDataAndEventCenter
) : WaveformScopeWindowBase(dataAndEventCenter) {
    override fun getLayerTypes(): List<LayerType> {
        return listOf(
            LayerType.Background,
            LayerType.Waveform,
            LayerType.Widgets
        )
    }

    override fun getType(): WindowType {
        return WindowType.OWW
    }

    override fun defaultTouchEventHandleLayerType(): LayerType {
        return LayerType.Waveform
    }

    override fun getMeasureMode(): WindowMeasureMode {
        return WindowMeasureMode.Weight
    }

    override fun getExpectHeight(): Float {
        return 210F
    }
}
