/*
 * Gathers the read-only data providers that the waveform view's drawing layers read from, one
 * property per layer.
 */
package home.draw.waveformscope.datacenter

interface IDataProviderGroup {
    val waveformDataProvider:IWaveformDataProvider
    val cursorDatabase: ICursorDataProvider
    val widgetDatabase:IWidgetDataProvider
    val phaseScaleDataBase: IPhaseScaleDataProvider
    val backgroundDataBase: IBackgroundProvider
    val busDataBase: IBusDataProvider
}
