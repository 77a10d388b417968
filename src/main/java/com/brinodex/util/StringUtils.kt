/*
 * Formats a numeric string by grouping its digits in threes, keeping a leading minus sign and the
 * fractional part. Both methods reverse the integer part so groups are counted from the units
 * digit, then reverse it back. The fraction is grouped from its left. addComma2 takes string
 * separators, always splits on '.', and skips integer grouping when the separator is empty.
 */
package com.brinodex.util

object StringUtils {
    fun addComma(valueStr: String, thousandsSeparator: Char = ',', decimal: Char = '.'): String {
        var value = valueStr
        var isMinus = false
        if (value.startsWith("-")) {
            value = value.substring(1)
            isMinus = true
        }

        var tail: String? = null
        if (value.indexOf(decimal) != -1) {
            tail = value.substring(value.indexOf(decimal) + 1)
            value = value.substring(0, value.indexOf(decimal))
        }

        val sb = StringBuilder(value)
        sb.reverse()
        // In the reversed digits a separator follows every third digit, and each insert lengthens
        // the builder by one, hence the step of 4. For example, "1234567" reversed is "7654321",
        // which becomes "765,432,1" and then "1,234,567" when reversed back.
        var i = 3
        while (i < sb.length) {
            sb.insert(i, thousandsSeparator)
            i += 4
        }
        sb.reverse()
        if (isMinus) sb.insert(0, '-')
        if (tail != null) {
            val st = StringBuilder(tail)
            var ii = 3
            // Fraction digits are grouped left to right without reversing, so "1234567" becomes
            // "123,456,7".
            while (ii < st.length) {
                st.insert(ii, thousandsSeparator)
                ii += 4
            }
            sb.append("$decimal$st")
        }
        return sb.toString()
    }

    fun addComma2(
        valueStr: String,
        thousandsSeparator: String = ",",
        decimal: String = "."
    ): String {
        var value = valueStr
        var isMinus = false
        if (value.startsWith("-")) {
            value = value.substring(1)
            isMinus = true
        }

        var tail: String? = null
        // get the index of the '.', if there is not '.' return -1
        val decimalIndex = value.indexOf('.')
        if (decimalIndex != -1) {
            tail = value.substring(decimalIndex + 1)
            value = value.substring(0, decimalIndex)
        }

        val sb = StringBuilder(value)
        sb.reverse()

        // only group the integer digits when a thousands separator is given
        if (thousandsSeparator.isNotEmpty()) {
            var i = 3
            while (i < sb.length) {
                sb.insert(i, thousandsSeparator)
                i += 4
            }
        }
        sb.reverse()

        // add the minus
        if (isMinus) {
            sb.insert(0, '-')
        }
        if (tail != null) {
            val st = StringBuilder(tail)
            var ii = 3
            while (ii < st.length) {
                // This loop runs even when the separator is empty, which then inserts nothing.
                st.insert(ii, thousandsSeparator)
                ii += 4
            }
            sb.append(decimal + st)
        }
        return sb.toString()
    }
}
