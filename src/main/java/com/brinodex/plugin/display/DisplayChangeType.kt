/*
 * Events the display plugin reports to its handler, each carrying the new value.
 */
package com.brinodex.plugin.display

sealed class DisplayChangeType {
    class HorRef(var displayHorRef: DisplayHorRef) : DisplayChangeType()
    class Brightness(var brightness: Int) : DisplayChangeType()
    class Mode(var model: DisplayMode) : DisplayChangeType()
    class Intensity(var intensity: Int) : DisplayChangeType()
    /**
     * Sent when the whole preference was replaced.
     */
    object ReloadData : DisplayChangeType()
}
