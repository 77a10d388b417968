package com.brinodex.util.convert

import java.util.Locale

object SFormatter {
    /**
     * String.format for texts on screen, always with a point as the decimal mark.
     */
    @JvmStatic
    fun UIformat(format: String, vararg args: Any?): String = String.format(Locale.ENGLISH, format, *args)
}
