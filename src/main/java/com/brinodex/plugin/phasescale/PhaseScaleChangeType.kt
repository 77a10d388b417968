/*
 * Models phase-scale changes as one reload signal or a single-value update per setting.
 */
package com.brinodex.plugin.phasescale

sealed class PhaseScaleChangeType {
    object ReloadData : PhaseScaleChangeType()
    /**
     * Payloads are var and these are not data classes, so an event can be changed after creation
     * and compares by identity.
     */
    class Switch(var switch: Boolean) : PhaseScaleChangeType()
    class Cylinder(var cylinder: Int) : PhaseScaleChangeType()
    class Angle(var angle: Int) : PhaseScaleChangeType()
    class PressState(var pressState: Boolean) : PhaseScaleChangeType()
    class FirstLineLocal(var firstLineLocal: Int) : PhaseScaleChangeType()
    class LastLineLocal(var lastLineLocal: Int) : PhaseScaleChangeType()
}
