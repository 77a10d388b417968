package com.brinodex.util.units

/**
 * 格式化的包含单位的值
 * @property value String
 * @property unit String
 */
data class ValueAndUnit(var value: String, val unit: String) {
    /**
     * Joins with no separator, e.g. "1.5" and "mV" give "1.5mV".
     */
    fun show(): String {
        return "${value}${unit}"
    }
}
