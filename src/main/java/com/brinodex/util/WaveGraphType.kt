/*
 * Lists waveform drawing styles and maps them to and from the codes 0, 1 and 2.
 */
package com.brinodex.util

enum class WaveGraphType {
    /**
     * 点
     */
    Point,

    /**
     * 线
     */
    Vector,

    /**
     * 密集线
     */
    Magnify;

    fun toInt() = when (this) {
        Point -> 0
        Vector -> 1
        else -> 2
    }

    companion object {
        /**
         * Any code other than 0 or 1, including a negative one, maps to Magnify.
         */
        fun fromInt(type: Int) = when (type) {
            0 -> Point
            1 -> Vector
            else -> Magnify
        }
    }
}
