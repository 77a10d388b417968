/*
 * Builds a CursorLayer from a window's draw size, window type, cursor database and event centre.
 */
package home.draw.waveformscope.layer

import home.draw.waveformscope.window.WaveformScopeWindowBase

class CursorLayerFactory : AbstractLayerFactory {
    override fun getLayer(window: WaveformScopeWindowBase): WaveformScopeLayerBase {
        return CursorLayer(
            window.windowDrawSize,
            window.getType(),
            window.databaseGroup.cursorDatabase,
            window.eventTransferCenter
        )
    }
}
