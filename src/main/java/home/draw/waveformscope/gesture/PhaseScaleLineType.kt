/*
 * Names which of the two phase-scale lines a touch selected.
 */
package home.draw.waveformscope.gesture

enum class PhaseScaleLineType {
    FirstLine,
    LastLine
}
