/*
 * Measures a waveform's first rise and fall times as sample counts between leaving one threshold
 * and reaching the other. measure steps through the offset samples by the context stride and uses
 * the first out-of-band sample to decide which edge comes first. It then times that edge and the
 * opposite one in turn, and each scan resumes where the previous one stopped. It returns the edge
 * ranges with positive width, plus both times and their start positions.
 */
package com.brinodex.measure.algo.horizontal

import com.brinodex.measure.MeasureLogType
import com.brinodex.measure.algo.vertical.ChannelMeasureInfo
import com.brinodex.measure.algo.vertical.asPix

@Suppress("LocalVariableName", "SpellCheckingInspection", "VariableCanBeVal")
object EdgeTimes {
    fun measure(
        channelMeasureInfo: ChannelMeasureInfo,
        context: EdgeTimeContext
    ): EdgeTimesResult {
        /// init...
        val dataToOffset = channelMeasureInfo.dataToOffset
        val step = context.step.asPix()
        
        var raiseTime = 0
        var fallTime = 0
        var raiseStart = 0
        var fallStart = 0
        var edge_times = ArrayList<TimeRange>()
        
        val l = dataToOffset.size
        var p = 0
        var ampLow = context.edgeTimeThresholdLow
        var ampHigh = context.edgeTimeThresholdHigh
        
        MeasureLogType.EdgeTime.logd("ampLow:$ampLow, ampHigh:$ampHigh")
        
        var i = p
        var t1 = 0
        var edge = MeasureT.FAILURE
        var v = 0
        // This is false only for empty data, which leaves both times and starts at 0 and returns
        // no ranges.
        if (i < l) {
            while (i < l) {
                v = dataToOffset[i]
                // A sample below ampLow means the first edge to time is a rise. A sample above
                // ampHigh means it is a fall.
                if (ampLow > v) {
                    edge = MeasureT.RISE
                    break
                }
                
                if (ampHigh < v) {
                    edge = MeasureT.FALL
                    break
                }
                i += step
            }
            
            /// edge_1st
            if (edge == MeasureT.RISE) {
                // t1 tracks the last sample still below ampLow, so the rise time runs from there
                // to the first sample at or above ampHigh. For example, with levels 100 and 900,
                // stride 1 and samples 50, 60, 400, 950, t1 ends at 1 and the rise is 3 - 1 = 2,
                // starting at 1.
                while (i < l) {
                    v = dataToOffset[i]
                    if (ampLow > v) {
                        /// 波形一开始就在下面,则将它认为是小于下限的脉宽
                        t1 = i
                    } else if (ampHigh <= v) {
                        raiseTime = i - t1
                        raiseStart = t1
                        
                        edge_times.add(TimeRange(Rise, raiseStart, raiseTime))
                        // Breaking without advancing i lets the next loop start on this high
                        // sample. That sample sets t1 at once, so the fall timing counts from the
                        // last high point.
                        break
                    }
                    i += step
                }
                /// edge_2nd
                while (i < l) {
                    v = dataToOffset[i]
                    if (ampHigh <= v) {
                        t1 = i
                    } else if (ampLow > v) {
                        fallTime = i - t1
                        fallStart = t1
                        
                        edge_times.add(TimeRange(Fall, fallStart, fallTime))
                        break
                    }
                    i += step
                }
            } else if (edge == MeasureT.FALL) {
                while (i < l) {
                    v = dataToOffset[i]
                    if (ampHigh < v) {
                        t1 = i
                    } else if (ampLow >= v) {
                        fallTime = i - t1
                        fallStart = t1
                        
                        edge_times.add(TimeRange(Fall, fallStart, fallTime))
                        break
                    }
                    i += step
                    
                }
                while (i < l) {
                    v = dataToOffset[i]
                    if (ampLow > v) {
                        t1 = i
                    } else if (ampHigh <= v) {
                        raiseTime = i - t1
                        raiseStart = t1
                        
                        edge_times.add(TimeRange(Rise, raiseStart, raiseTime))
                        break
                    }
                    i += step
                    
                }
            }
        }
        // Only a scan that reached or stepped past l sets both times to -1. Entries already added
        // to edge_times are kept.
        if (l > 0 && i >= l) {
            fallTime = -1
            raiseTime = fallTime
        }

        MeasureLogType.EdgeTime.logd("fallTime:$fallTime, raiseTime:$raiseTime")
        MeasureLogType.EdgeTime.logd("edge_times:${edge_times.joinToString()}")
        val filter = edge_times.filter { it.width() > 0 }

        return EdgeTimesResult(
            filter,
            raiseTime,
            fallTime,

            raiseStart,
            fallStart,
        )
    }

}
