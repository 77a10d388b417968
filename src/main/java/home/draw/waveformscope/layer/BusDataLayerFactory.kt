/*
 * Builds a BusDataLayer from a window's bus database, event centre and current draw size.
 */
package home.draw.waveformscope.layer

import home.draw.waveformscope.window.WaveformScopeWindowBase

class BusDataLayerFactory : AbstractLayerFactory {
    override fun getLayer(window: WaveformScopeWindowBase): WaveformScopeLayerBase {
        return BusDataLayer(
            window.databaseGroup.busDataBase,
            window.eventTransferCenter,
            window.windowDrawSize
        )
    }
}
