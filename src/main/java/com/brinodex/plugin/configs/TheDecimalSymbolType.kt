/*
 * Converts the stored decimal-symbol integer to an enum and back.
 */
package com.brinodex.plugin.configs

// 小数点符号
// point .
// comma ,
enum class TheDecimalSymbolType(val index: Int) {
    Point(0),
    Comma(1);

    fun toInt() = index

    companion object {
        /**
         * Any value other than 0 maps to Comma.
         */
        fun fromInt(ordinal: Int) =
            if (ordinal == 0) Point else Comma
    }
}
