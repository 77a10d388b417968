/*
 * Builds a BackgroundLayer for a window from its type, its background provider and its current
 * draw size.
 */
package home.draw.waveformscope.layer

import home.draw.waveformscope.window.WaveformScopeWindowBase

class BackgroundLayerFactory:AbstractLayerFactory {
    override fun getLayer(window: WaveformScopeWindowBase): WaveformScopeLayerBase {
        return BackgroundLayer(window.getType(),window.databaseGroup.backgroundDataBase,windowSize = window.windowDrawSize)
    }
}
