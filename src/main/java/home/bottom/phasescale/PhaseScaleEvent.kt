/*
 * A closed set of updates, each carrying one value: a Boolean switch state, or an Int cylinder or
 * angle.
 */
package home.bottom.phasescale

sealed class PhaseScaleEvent {
    data class UpdateSwitch(val data: Boolean) : PhaseScaleEvent()
    data class UpdateCylinder(val data: Int) : PhaseScaleEvent()
    data class UpdateAngle(val data: Int) : PhaseScaleEvent()
}
