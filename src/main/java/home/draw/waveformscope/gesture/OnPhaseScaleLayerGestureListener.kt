/*
 * Callbacks for the chosen phase-scale line (null for none), its press state and drags.
 */
package home.draw.waveformscope.gesture

interface OnPhaseScaleLayerGestureListener {
    fun onLineChooseChanged(phaseScaleLineType: PhaseScaleLineType?)
    fun onLinePressChange(isPress: Boolean)
    fun onLineValueChange(diff: Int, lineType: PhaseScaleLineType)
}
