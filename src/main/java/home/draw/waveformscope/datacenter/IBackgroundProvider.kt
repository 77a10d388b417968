package home.draw.waveformscope.datacenter

import com.brinodex.plugin.display.DisplayMode

/**
 * Grid style and intensity for the background layer.
 */
interface IBackgroundProvider {
    val gridStyle: DisplayMode
    val intensity: Float
}
