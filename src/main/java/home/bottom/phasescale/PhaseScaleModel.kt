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

    var switch: Boolean by phaseScalePlugin::switch
    var cylinder: Int by phaseScalePlugin::cylinderNum
    var angle: Int by phaseScalePlugin::angle

    /** Whether a line is being dragged; not saved. */
    var pressState: Boolean by phaseScalePlugin::pressState
    var firstLineLocal: Int by phaseScalePlugin::firstLineLocal
    var lastLineLocal: Int by phaseScalePlugin::lastLineLocal
}
