/*
 * Finds a start edge on channel A and an end edge on channel B from a HorizontalPair and returns
 * them as a DelayPair, or Left(Unit) when an edge is missing.
 */
package com.brinodex.measure.algo

import com.brinodex.measure.MeasureLogType
import com.brinodex.measure.algo.horizontal.Polarity
import com.brinodex.util.funcitonal.Either
import com.brinodex.util.funcitonal.Left
import com.brinodex.util.funcitonal.Right

const val DEGREE360 = 360

/**
 * Takes the first A edge, then the first B edge strictly after it. For A edges [10, 50] and B
 * edges [5, 30], the result is DelayPair(10, 30) with length 20.
 */
fun HorizontalPair.sequenceDelay(aType: Polarity, bType: Polarity = aType): Either<Unit, DelayPair> {
    val (chaHorizontal, chbHorizontal) = this
    MeasureLogType.ADCDelay.logi("a: $aType, b: $bType")
    val aEdges: List<Int> = chaHorizontal.edgeOf(aType)
    val bEdges: List<Int> = chbHorizontal.edgeOf(bType)
    val locA = aEdges.firstOrNull()
            ?: return Left(Unit)
    // first b edge that comes after the a edge
    val locB = bEdges.firstOrNull { it > locA }
            ?: return Left(Unit)
    return Right(DelayPair(locA, locB))
}

/**
 * Picks each edge by its own Order without requiring B to follow A. For Last on A edges [10, 50]
 * and First on B edges [5, 30], the result is (50, 5) with length -45.
 */
fun HorizontalPair.orderDelay(aType: Polarity, bType: Polarity, orderA: Order, orderB: Order = orderA): Either<Unit, DelayPair> {
    val (chaHorizontal, chbHorizontal) = this
    val aEdges: List<Int> = chaHorizontal.edgeOf(aType)
    val bEdges: List<Int> = chbHorizontal.edgeOf(bType)

    val locA = if (orderA == Order.First) aEdges.firstOrNull() else aEdges.lastOrNull()
    val locB = if (orderB == Order.First) bEdges.firstOrNull() else bEdges.lastOrNull()
    if (locA == null || locB == null) {
        return Left(Unit)
    }
    return Right(DelayPair(locA, locB))
}
