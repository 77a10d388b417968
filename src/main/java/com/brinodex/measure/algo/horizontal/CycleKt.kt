/*
 * Finds cycle boundaries by scanning every second sample with two hysteresis levels. Cycle.measure
 * turns the returned positions into a period.
 */
@file:JvmName("CycleKt")

package com.brinodex.measure.algo.horizontal

/** Collects the sample positions of the cycle bounds, stopping once [periodCheckMax] bounds are found. */
internal fun computePeriod(
    start: Int,
    offsetData: IntArray,
    l: Int,
    context: CycleContext,
    periodCheckMax: Int,
): List<Int> {
    val cyc_group = ArrayList<Int>()
    var step = 2
    val winLow = context.periodThresholdLow
    val winHigh = context.periodThresholdHigh
    //半周期波形 监测
    var status = MeasureT.FAILURE
    var edge = MeasureT.FAILURE
    //间隔的数据
    var cyclesDataLength = 0
    var j = start
    var cycleStart = j
    while (j < l) {
        val value = offsetData[j]

        // A sample at or above winHigh after one at or below winLow counts as a rising crossing,
        // and status holds the level last reached. edge locks in the direction of the first
        // crossing, so only crossings in that direction become bounds, spaced one period apart.
        if (value >= winHigh) {
            if (status == MeasureT.RISE) {
                //higher
                if (edge == MeasureT.RISE) {
                    // cycleStart + cyclesDataLength always equals j here, because both advance by
                    // step on each pass. For example, low at 0, high at 2 (bound 2), low at 4,
                    // then high at 6 gives bound 2 + 4 = 6.
                    cyc_group.add(cycleStart + cyclesDataLength)
                } else if (edge == MeasureT.FAILURE) {
                    edge = MeasureT.RISE
                    cyclesDataLength = 0
                    cyc_group.add(j)
                    cycleStart = j
                }
            }
            status = MeasureT.FALL
        }
        if (value <= winLow) {
            if (status == MeasureT.FALL) {
                if (edge == MeasureT.FALL) {
                    //lower
                    cyc_group.add(cycleStart + cyclesDataLength)
                } else if (edge == MeasureT.FAILURE) {
                    edge = MeasureT.FALL
                    cyclesDataLength = 0
                    cyc_group.add(j)
                    cycleStart = j
                }
            }
            status = MeasureT.RISE
        }
        cyclesDataLength += step
        j += step
        if (cyc_group.size >= periodCheckMax) {
            break
        }
    }

    return cyc_group
}

const val PeriodCheckMax = 6
