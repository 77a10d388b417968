/*
 * Aliases Rise and Fall name the positive and negative polarities.
 */
@file:JvmName("PolarityKt")

package com.brinodex.measure.algo.horizontal

val Rise = Polarity.Positive
val Fall = Polarity.Negative
