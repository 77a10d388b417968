/*
 * Picks the waveform layer subclass that matches the window's type. It builds the layer from the
 * window's draw size, waveform data provider and event transfer center, in that order.
 */
package home.draw.waveformscope.layer

import home.draw.base.WindowType
import home.draw.waveformscope.window.WaveformScopeWindowBase

class WaveformLayerFactory : AbstractLayerFactory {
    override fun getLayer(window: WaveformScopeWindowBase): WaveformScopeLayerBase {
        // The when is an expression with no else, so it must cover every WindowType, and adding a
        // new type forces a new branch here. Each call returns a new layer.
        return when (window.getType()) {
            WindowType.FWW -> {
                FWWWaveformLayer(
                    window.windowDrawSize,
                    window.databaseGroup.waveformDataProvider,
                    window.eventTransferCenter
                )
            }

            WindowType.OWW -> {
                OWWWaveformLayer(
                    window.windowDrawSize,
                    window.databaseGroup.waveformDataProvider,
                    window.eventTransferCenter
                )
            }

            WindowType.NZW -> {
                NZWWaveformLayer(
                    window.windowDrawSize,
                    window.databaseGroup.waveformDataProvider,
                    window.eventTransferCenter
                )
            }
        }
    }
}
