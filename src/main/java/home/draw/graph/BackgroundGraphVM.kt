/*
 * Holds the background grid style and intensity in mutable flows and serves their current values
 * through IBackgroundProvider.
 */
package home.draw.graph

import com.brinodex.plugin.display.DisplayMode
import home.draw.waveformscope.datacenter.IBackgroundProvider
import kotlinx.coroutines.flow.MutableStateFlow

class BackgroundGraphVM :
    IBackgroundProvider {
    var backgroundGridStyle = MutableStateFlow(DisplayMode.Full)
    var backgroundIntensity = MutableStateFlow(100f)
    /**
     * Read on each access, so later flow updates show up without rebinding.
     */
    override val gridStyle: DisplayMode
        get() = backgroundGridStyle.value

    override val intensity: Float
        get() = backgroundIntensity.value
}
