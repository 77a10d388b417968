/*
 * Maps each layer type to a newly created factory for that layer.
 */
package home.draw.waveformscope.layer

import home.draw.base.LayerType

class LayerFactoryProducer {
    companion object {

        fun getLayerFactory(type: LayerType): AbstractLayerFactory? {
            return when (type) {
                LayerType.Background -> BackgroundLayerFactory()
                LayerType.Waveform -> WaveformLayerFactory()
                LayerType.Cursor -> CursorLayerFactory()
                LayerType.PhaseScale -> PhaseScaleLayerFactory()
                LayerType.Widgets -> WidgetsLayerFactory()
                LayerType.BusData -> BusDataLayerFactory()
                // Empty and any other type yield null, so callers must check the result.
                LayerType.Empty -> null
                else -> null
            }
        }
    }
}
