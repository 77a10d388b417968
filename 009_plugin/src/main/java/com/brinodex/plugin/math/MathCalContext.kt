package com.brinodex.plugin.math

import com.brinodex.util.BufferRange

/**
 * Values a math calculation reads. getVoltBase returns an Int, not a MATH_VOLT_BASE.
 */
interface MathCalContext {
      fun getTimeInterval(): Float
       fun getDataLength(): Int
       fun getScreenRange(): BufferRange.ScreenRange
       fun getZero(): Int
       fun getVoltBase(): Int
      fun getUnit(): String
}
