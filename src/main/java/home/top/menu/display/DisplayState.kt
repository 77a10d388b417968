/*
 * Describes display-setting updates as a closed set of messages: two variants pair brightness with
 * the horizontal reference or intensity with the display mode, four carry one value, and empty
 * carries none.
 */
package home.top.menu.display

import com.brinodex.plugin.display.DisplayHorRef
import com.brinodex.plugin.display.DisplayMode

sealed class DisplayState {
    data class UpdateCommon(val brightness: Int, val displayHorRef: DisplayHorRef):DisplayState()
    data class UpdateGraticule(val intensity:Int, val displayMode: DisplayMode):DisplayState()

    data class UpdateHorRef(val displayHorRef: DisplayHorRef):DisplayState()

    data class UpdateIntensity(val intensity: Int) : DisplayState()
    data class UpdateDisplayMode(val displayMode: DisplayMode) : DisplayState()

    data class UpdateBrightness(val brightness: Int) : DisplayState()
    object empty : DisplayState()

}
