/*
 * Pairs a computed math trace's pixel data with its calculation context.
 */
package com.brinodex.plugin.math

import com.brinodex.util.recycle.RecyclePixelData

data class MathComputeResult(
    val data: RecyclePixelData,
    val context: MathCalContext
)
