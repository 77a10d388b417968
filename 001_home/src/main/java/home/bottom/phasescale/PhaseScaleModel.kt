package home.bottom.phasescale

import base.ModelBase
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.plugin.phasescale.PhaseScaleChangeType
import com.brinodex.plugin.phasescale.PhaseScalePlugin
import com.brinodex.util.funcitonal.Consumer

/**
 * The phase scale drawn over the waveform: on/off, cylinder count, angle and the two line
 * positions, kept by the plug-in. Every change the plug-in reports, including a reload of its
 * saved settings, is passed on to the subscribers.
 */
class PhaseScaleModel(val scope: ScopeAsImpl, val phaseScalePlugin: PhaseScalePlugin) :
    ModelBase<PhaseScaleChangeType>() {

    init {
        phaseScalePlugin.pluginResultHandler = Consumer { notify(it) }
    }

    var switch: Boolean
        get() = phaseScalePlugin.switch
        set(value) {
            phaseScalePlugin.switch = value
        }

    var cylinder: Int
        get() = phaseScalePlugin.cylinderNum
        set(value) {
            phaseScalePlugin.cylinderNum = value
        }

    var angle: Int
        get() = phaseScalePlugin.angle
        set(value) {
            phaseScalePlugin.angle = value
        }

    /** Whether a line is being dragged; not saved. */
    var pressState: Boolean
        get() = phaseScalePlugin.pressState
        set(value) {
            phaseScalePlugin.pressState = value
        }

    var firstLineLocal: Int
        get() = phaseScalePlugin.firstLineLocal
        set(value) {
            phaseScalePlugin.firstLineLocal = value
        }

    var lastLineLocal: Int
        get() = phaseScalePlugin.lastLineLocal
        set(value) {
            phaseScalePlugin.lastLineLocal = value
        }
}
