/*
 * Extension operators and helpers that reach the data field of the recycle holders directly.
 * Callers can index, iterate, average, copy or draw a holder without using getData. Every call
 * here works on the live array except originalData, which returns a copy.
 */
package com.brinodex.util.recycle

operator fun RecycleAdData.get(index: Int) = data[index]
operator fun RecycleAdData.set(index: Int, value: Short) {
    data[index] = value
}

/**
 * Kotlin's average returns NaN when the array is empty.
 */
fun RecycleAdData.average() = data.average()

val RecycleAdData.indices get() = data.indices
/**
 * Not inline: data is package-private Java, which a public inline function may not touch, so,
 * as in the RecyclePixelData version, action cannot return from the caller.
 */
infix fun RecycleAdData.forEachIndexed(action: (Int, Short) -> Unit) {
    data.forEachIndexed { i, v -> action(i, v) }
}

fun <R> RecycleAdData.map(transform: (Short) -> R): List<R> {
    return data.map(transform)
}

fun RecycleAdData.isEmpty(): Boolean {
    return data.isEmpty()
}

/**
 * Allocates a new array of equal length and copies every element, so edits to the result leave the
 * holder unchanged.
 */
val RecycleAdData.originalData:ShortArray get() {
    val tmp=ShortArray(data.size)
    System.arraycopy(data,0,tmp,0,data.size)
    return tmp
}

operator fun RecyclePixelData.get(index: Int) = data[index]
operator fun RecyclePixelData.set(index: Int, value: Int) {
    data[index] = value
}

val RecyclePixelData.lastIndex: Int
    get() {
        return data.lastIndex
    }

fun RecyclePixelData.isEmpty(): Boolean {
    // Unlike the RecycleAdData version, this one checks for null, so a holder with no array counts
    // as empty.
    return data == null || data.isEmpty()
}

fun RecyclePixelData.forEach(action: (Int) -> Unit) {
    data.forEach(action)
}

infix fun RecyclePixelData.forEachIndexed(action: (Int, Int) -> Unit) {
    data.forEachIndexed { i, v -> action(i, v) }
}


operator fun RecyclePixelFloatData.get(index: Int) = data[index]


operator fun RecyclePixelFloatData.set(index: Int, value: Float) {
    data[index] = value
}

/**
 * Passes the holder's own array to the handler, so anything the handler writes lands in the
 * holder.
 */
infix fun RecycleFpgaDrawData.useData(handler: (ShortArray) -> Unit) {
    handler(data)
}

/**
 * 请使用此函数画出RecyclePixelFloatData
 * 此函数不申请内存
 */
infix fun RecyclePixelFloatData.draw(helper: RecyclePixelFloatDataDrawHelper) {
    helper.drawRecyclePixelFloatData(data)
}
