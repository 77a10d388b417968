/*
 * Turns two-channel delay items into display values. collect runs computeDelayPair on each item,
 * which looks up both channels' horizontal results by channel number and asks the pair for a
 * sequence delay (Associate) or an order-based delay (Independent). An item whose channel result
 * or delay computation is a Left maps to UnknownHolder. Any other item goes through
 * makeDelayValueHolder, which formats the delay as time text or as a phase in degrees. The class
 * holds no state, so its methods can be called in any order.
 */
package com.brinodex.measure.result

import com.brinodex.measure.DelayValueType
import com.brinodex.measure.InterChannelType
import com.brinodex.measure.MeasureItemDelay
import com.brinodex.measure.algo.AdcResult
import com.brinodex.measure.algo.DelayPair
import com.brinodex.measure.algo.HorizontalPair
import com.brinodex.measure.algo.orderDelay
import com.brinodex.measure.algo.sequenceDelay
import com.brinodex.util.funcitonal.Either
import com.brinodex.util.funcitonal.Left
import com.brinodex.util.funcitonal.Right
import java.util.Locale

class DelaysCollector {

    fun computeDelayPair(
        itemDelay: MeasureItemDelay,
        channelResult: Map<Int, AdcResult>
    ): Either<Unit, DelayResultGroup> {
        val (delayChannelA, delayChannelB) = itemDelay.channels
        val chHorResult1 = channelResult[delayChannelA.channel]?.horizontalEither?.rightOrNull()
        val chHorResult2 = channelResult[delayChannelB.channel]?.horizontalEither?.rightOrNull()

        // A channel absent from the map, or one whose horizontal result is not a Right, fails the
        // whole item with Left(Unit), which collect reports as unknown.
        if (chHorResult1 == null || chHorResult2 == null)
            return Left(Unit)

        val horizontalPair = HorizontalPair(chHorResult1, chHorResult2)

        // Associate passes only the two edges. Independent also passes each channel's Order, so
        // First or Last is chosen separately for channel A and channel B.
        val delayPairEither = when (itemDelay.interChannelType) {
            InterChannelType.Associate -> {
                horizontalPair.sequenceDelay(delayChannelA.edge, delayChannelB.edge)
            }
            InterChannelType.Independent -> {
                horizontalPair.orderDelay(
                    delayChannelA.edge, delayChannelB.edge,
                    delayChannelA.order, delayChannelB.order
                )
            }
        }
        // The group is returned as Right even when delayPairEither is a Left, so callers must
        // still check delayPairEither themselves.
        val delayResultGroup = DelayResultGroup(delayPairEither, horizontalPair)
        return Right(delayResultGroup)
    }

    fun collect(
        channelResult: Map<Int, AdcResult>,
        delayItems: List<MeasureItemDelay>,
        // for time convert
        readableContext: IReadableTimeContext,
    ): Map<MeasureItemDelay, ValueHolder<*>> {
        // Every item yields an entry because both fallbacks return a pair rather than null.
        // associateTo into a mutable map means an item equal to an earlier one overwrites its
        // value.
        return delayItems.asSequence().mapNotNull { itemDelay ->
            // items without a computable delay are reported as unknown
            val delayResultGroup = computeDelayPair(itemDelay, channelResult).rightOrNull()
                ?: return@mapNotNull itemDelay to UnknownHolder
            val delayPair = delayResultGroup.delayPairEither.rightOrNull()
                ?: return@mapNotNull itemDelay to UnknownHolder

            itemDelay to makeDelayValueHolder(
                readableContext,
                itemDelay,
                delayPair,
                delayResultGroup.horizontalPair
            )
        }.associateTo(mutableMapOf()) { (a, b) -> a to b }
    }

    private fun makeDelayValueHolder(
        // for time convert
        readableContext: IReadableTimeContext,
        itemDelay: MeasureItemDelay,
        delayPair: DelayPair,
        horizontalPair: HorizontalPair
    ): ValueHolder<*> {
        return when (itemDelay.valueType) {
            DelayValueType.Time -> {
                // The time text comes from delayPair.length through getTimeText, so a negative
                // length gets a leading minus.
                CacheTextHolder(
                    delayPair,
                    readableContext.getTimeText(delayPair.length)
                )
            }
            DelayValueType.Duty -> {
                // The phase is taken against channel A's result. A null phase shows as "?°";
                // otherwise 90.04 becomes "90.0°", with one decimal and a dot separator from the
                // English locale.
                val phase = computePhase(delayPair, horizontalPair.a, readableContext.samplesPerPixel)
                CacheTextHolder(
                    phase,
                    phase?.let { "%.1f".format(Locale.ENGLISH, it) + "°" } ?: "?°"
                )
            }
        }
    }
}
