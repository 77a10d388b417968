/*
 * Builds the layer for a given window; each implementation decides the layer type.
 */
package home.draw.waveformscope.layer

import home.draw.waveformscope.window.WaveformScopeWindowBase

interface AbstractLayerFactory {
    fun getLayer(window:WaveformScopeWindowBase):WaveformScopeLayerBase
}
