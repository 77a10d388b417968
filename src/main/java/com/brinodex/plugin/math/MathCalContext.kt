package com.brinodex.plugin.math

import com.brinodex.util.BufferRange

/**
 * Values a math calculation reads. voltBase is an Int, not a MATH_VOLT_BASE.
 */
interface MathCalContext {
      val timeInterval: Float
       val dataLength: Int
       val screenRange: BufferRange.ScreenRange
       val zero: Int
       val voltBase: Int
      val unit: String
}
