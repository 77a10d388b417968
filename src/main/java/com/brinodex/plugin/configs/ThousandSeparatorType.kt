/*
 * Converts the stored thousand-separator integer to an enum and back.
 */
package com.brinodex.plugin.configs

// 千位分隔符
// ,
// empty
enum class ThousandSeparatorType(val index: Int) {
    Symbol(0),
    Space(1);

    fun toInt() = index

    companion object {
        /**
         * Any value other than 0 maps to Space.
         */
        fun fromInt(ordinal: Int) =
            if (ordinal == 0) Symbol else Space
    }
}
