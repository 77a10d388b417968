/*
 * Small extension helpers: in-place filtered removal and first-match lookup on lists, the
 * minimum-to-maximum span of a sample array, and grouping of ChannelType values into math,
 * reference and scope channels.
 */
@file:JvmName("UtilsKt")

package utils

import home.draw.widget.ChannelType
import kotlin.ranges.IntRange

/**
 * Removes through the iterator, so the list shrinks without a concurrent-modification error, and
 * every matching element is dropped.
 */
fun <T> MutableList<T>.removeIf2(call: (T) -> Boolean) {
    val iterator = iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (call(item)) {
            iterator.remove()
        }
    }
}

/**
 * Returns the first match, or null when none matches; a matching null element also comes back as
 * null.
 */
fun <T> List<T>.getIf(call: (T) -> Boolean): T? {
    val iterator = iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (call(item)) {
            return item
        }
    }
    return null
}

fun ShortArray.getValueRange(): IntRange {
    // An empty array yields 0..0, the same result as a single zero sample.
    if (isEmpty()) {
        return IntRange(0, 0)
    }
    var maxValue = this[0]
    var minValue = this[0]
    for (item in this) {
        if (item > maxValue) {
            maxValue = item
        }
        if (item < minValue) {
            minValue = item
        }
    }
    // For the samples [3, -7, 5], the result is -7..5.
    return IntRange(minValue.toInt(), maxValue.toInt())
}

fun ChannelType.isMathChannel(): Boolean {
    return this == ChannelType.Math
}

fun ChannelType.isRefChannel(): Boolean {
    return when (this) {
        ChannelType.Ref1, ChannelType.Ref2, ChannelType.Ref3, ChannelType.Ref4 -> true
        else -> false
    }
}

fun ChannelType.isScopeChannel(): Boolean {
    return when (this) {
        ChannelType.CH1, ChannelType.CH2, ChannelType.CH3, ChannelType.CH4 -> true
        else -> false
    }
}
