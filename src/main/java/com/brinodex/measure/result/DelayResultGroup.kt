/*
 * Holds a horizontal pair with either a DelayPair or a Unit side that carries no data.
 */
package com.brinodex.measure.result

import com.brinodex.measure.algo.DelayPair
import com.brinodex.measure.algo.HorizontalPair
import com.brinodex.util.funcitonal.Either

data class DelayResultGroup(
    val delayPairEither: Either<Unit, DelayPair>,
    val horizontalPair: HorizontalPair
)
