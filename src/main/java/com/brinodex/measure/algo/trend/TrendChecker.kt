package com.brinodex.measure.algo.trend

import com.brinodex.measure.algo.vertical.asPix

/**
 * Walks the data through [phases] in order. The first phase is recorded at the start of the
 * range; each later phase is recorded at the first sample (from the previous phase on) that
 * satisfies its predicate. Several phases may be reached on one sample.
 */
abstract class TrendChecker(private val phases: List<TrendPhase>) {
    private val records = IntArray(TrendType.values().size) { -1 }

    /**
     * Returns the index where the last phase was reached, or [CheckDataRange.end] when the data
     * ran out first.
     */
    fun check(range: CheckDataRange): Int {
        records.fill(-1)
        val data = range.data
        val step = range.step.asPix()
        var phase = 0
        records[phases[0].type.ordinal] = range.start
        var i = range.start
        while (i < range.end) {
            val v = data[i]
            while (phase + 1 < phases.size && phases[phase + 1].predicate(v)) {
                phase++
                records[phases[phase].type.ordinal] = i
            }
            if (phase == phases.lastIndex) return i
            i += step
        }
        return range.end
    }

    /** Index where [type] was reached in the last check, -1 if it was not. */
    fun findRecordIndex(type: TrendType): Int = records[type.ordinal]

    fun between(a: TrendType, b: TrendType): Pair<Int, Int> = findRecordIndex(a) to findRecordIndex(b)

    /** The rising and the falling mid-level crossings. */
    fun getRiseFall(): Pair<Int, Int> = between(TrendType.Raise, TrendType.Fall)
}
