/*
 * Checks a single-finger press against each channel's waveform and reports the nearest one to the
 * listener. The press is then passed on to GeneralGestureHandler.onDown.
 */
package home.draw.waveformscope.gesture

import home.draw.widget.ChannelType
import java.awt.Point
import kotlin.math.abs

class WaveformLayerGestureHandler(
    private val waveformProvider: WaveformProvider
) : GeneralGestureHandler() {
    
    private var onWaveformSelectedListener: OnWaveformSelectedListener? = null

    fun setOnWaveformSelectedListener(listener: OnWaveformSelectedListener) {
        this.onWaveformSelectedListener = listener
    }

    override fun onDown(points: List<Point>): Boolean {
        if (points.size == 1) {
            checkWaveformSelect(points[0].x, points[0].y)
        }
        return super.onDown(points)
    }

    /**
     * Distance is 0 inside a channel's y range, otherwise the gap to its nearer end, and the
     * smallest distance wins only if it is under 20 px. Example: range 100..150 and y = 165 give
     * 15, so that channel is selected. sortedWith is stable, so a tie goes to the channel the
     * provider listed first.
     */
    private fun checkWaveformSelect(x: Int, y: Int) {
        if (onWaveformSelectedListener == null) return
        
        val channelsY = waveformProvider.getChannelsYByX(x)
        val distances = channelsY.map { (channelType, yRange) ->
            val distance = if (yRange.contains(y)) {
                0
            } else {
                // Distance to closest part of the range
                minOf(abs(y - yRange.first), abs(y - yRange.last))
            }
            channelType to distance
        }
        
        if (distances.isEmpty()) return
        
        val minDistance = distances.sortedWith { o1, o2 -> o1.second - o2.second }.first()
        
        if (minDistance.second < 20) { // Threshold for selection, within 20 pixels
            onWaveformSelectedListener?.onWaveformSelect(minDistance.first)
        }
    }
}
