/*
 * Builds a PhaseScaleLayer for any window type from the window's phase-scale database, event
 * transfer center and draw size.
 */
package home.draw.waveformscope.layer

import home.draw.waveformscope.window.WaveformScopeWindowBase

class PhaseScaleLayerFactory : AbstractLayerFactory {
    override fun getLayer(window: WaveformScopeWindowBase): WaveformScopeLayerBase {
        return PhaseScaleLayer(
            window.databaseGroup.phaseScaleDataBase,
            window.eventTransferCenter,
            window.windowDrawSize
        )
    }
}
