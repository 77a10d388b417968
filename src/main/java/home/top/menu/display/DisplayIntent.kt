package home.top.menu.display

import com.brinodex.plugin.display.DisplayHorRef
import com.brinodex.plugin.display.DisplayMode

sealed interface DisplayIntent {
    /** Asks for the Common page's values (brightness, horizontal reference). */
    object Common : DisplayIntent
    data class HorRef(val displayHorRef: DisplayHorRef) : DisplayIntent
    data class Brightness(val brightness: Int) : DisplayIntent

    /** Asks for the Graticule page's values (intensity, grid style). */
    object Graticule : DisplayIntent
    data class Mode(val displayMode: DisplayMode) : DisplayIntent
    data class Intensity(val intensity: Int) : DisplayIntent
}
