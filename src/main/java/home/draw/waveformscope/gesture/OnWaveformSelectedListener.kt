/*
 * Callback reporting which channel's waveform was selected.
 */
package home.draw.waveformscope.gesture

import home.draw.widget.ChannelType

interface OnWaveformSelectedListener {
    fun onWaveformSelect(ch: ChannelType)
}
