/*
 * Bundles a RecyclePixelData with a MathCalContext in one data class.
 */
package com.brinodex.plugin.fft

import com.brinodex.plugin.math.MathCalContext
import com.brinodex.util.recycle.RecyclePixelData

data class FFTComputeResult(val data: RecyclePixelData, val context: MathCalContext)
