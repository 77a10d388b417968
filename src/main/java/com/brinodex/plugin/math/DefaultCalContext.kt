/*
 * Holds fixed calculation settings for math evaluation: time interval, data length, screen range,
 * zero, volt base and unit. Every one has a default except screenRange.
 */
package com.brinodex.plugin.math

import com.brinodex.util.BufferRange

class DefaultCalContext(override val timeInterval: Float = 2.0f,
                        override val dataLength: Int = 10,
                        override val screenRange: BufferRange.ScreenRange,
                        override val zero: Int = 0,
                        override val voltBase: Int = 0,
                        override val unit: String = "V") : MathCalContext
