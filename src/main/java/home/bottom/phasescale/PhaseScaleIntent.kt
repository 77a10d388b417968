/*
 * Get singletons carry no data, while Set classes each carry one value.
 */
package home.bottom.phasescale

sealed interface PhaseScaleIntent {
    object GetSwitch : PhaseScaleIntent
    object GetCylinder : PhaseScaleIntent
    object GetAngle : PhaseScaleIntent

    /**
     * The payload types match the corresponding PhaseScaleEvent updates.
     */
    data class SetSwitch(val data: Boolean) : PhaseScaleIntent
    data class SetCylinder(val data: Int) : PhaseScaleIntent
    data class SetAngle(val data: Int) : PhaseScaleIntent
}
