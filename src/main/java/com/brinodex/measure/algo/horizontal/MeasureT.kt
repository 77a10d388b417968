/*
 * Names a measurement outcome as failure, fall or rise.
 */
package com.brinodex.measure.algo.horizontal

enum class MeasureT {
    FAILURE, FALL, RISE;
}
