/*
 * Small shared helpers for formatting numbers and text, clamping and wrapping values, unit
 * scaling, enum lookup, property observers and NIO buffer work. The buffer helpers that build text
 * take a duplicate() view, cap it to a count of elements from the current position and pass it to
 * BufferUtils, so the caller's position and limit stay put. Long text is cut into pieces of at
 * most 2000 characters by limitGroupBy before it reaches a callback. The stream helpers read and
 * write through a buffer's backing array, so those buffers must be array-backed.
 */
package com.brinodex.util

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.nio.IntBuffer
import java.nio.ShortBuffer
import java.security.MessageDigest
import java.util.LinkedList
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.pow
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 将 ShortArray 拼接为字符串，按长度分段后逐段回调
 */
fun ShortArray.joinToLines(cb: (String) -> Unit) = joinToString().limitGroupBy().forEach(cb)

/**
 * Joins the values with joinToString's ", " separator, then hands each piece of at most 2000
 * characters to cb in order.
 */
fun IntArray.joinToLines(cb: (String) -> Unit) = joinToString().limitGroupBy().forEach(cb)

/**
 * Returns the existing value if get finds one; otherwise it stores value and returns put's
 * previous value, which is null here, so a null result means the value was just inserted.
 */
fun <K, V> MutableMap<K, V>.cputIfAbsent(key: K, value: V): V? =
        get(key) ?: put(key, value)

/**
 * Case-sensitive linear match on the constant name; returns the first match, or null if no name
 * equals key.
 */
fun <T : Enum<*>> matchEnum(key: String, values: Array<T>): T? {
    values.forEach {
        if (it.name == key) {
            return it
        }
    }
    return null
}


/**
 * Integer.toHexString reads the bits as unsigned, so 0xFFFFFFFFu gives "0xffffffff" and not a
 * minus sign.
 */
fun UInt.hexText() = "0x" + Integer.toHexString(toInt())

fun Int.hexText() = "0x" + Integer.toHexString(this)

/**
 * Walks the binary digits from the right, adding '_' after every fourth one except the last, then
 * reads the list backwards; for example, 37 gives "100101" and then "0b10_0101".
 */
fun Int.binText(): String {
    val t = Integer.toBinaryString(this)
    val stack = ArrayList<Char>()
    val len = t.length
    for (i in 0 until len) {
        stack.add(t[len - 1 - i])
        if ((i + 1) % 4 == 0 && i != len - 1)
            stack.add('_')
    }
    val sb = StringBuilder()
    stack.listIterator(stack.size).also {
        while (it.hasPrevious()) {
            sb.append(it.previous())
        }
    }
    return "0b" + sb.toString()
}


/**
 * Splits at the last digit into a value and a unit, then drops trailing fraction zeros: "1.500kHz"
 * gives "1.5kHz" and "2.00V" gives "2V". A string with no dot, or no digit at all, comes back
 * unchanged.
 */
fun String.trim0betweenValueUnit(): String {
    var index0 = 0
    for (i in lastIndex downTo 0) {
        if (this[i].isDigit()) {
            index0 = i + 1
            break
        }
    }
    val value = substring(0, index0)
    val unit = substring(index0)
    val dotIndex = value.indexOf('.')
    if (dotIndex < 0) {
        return this
    }
    val pre = value.substring(0, dotIndex)
    val suf = value.substring(dotIndex + 1)
    var keptFractionLength = 0
    for (i in suf.lastIndex downTo 0) {
        if (suf[i] != '0') {
            keptFractionLength = i + 1
            break
        }
    }
    val newSuf = suf.substring(0, keptFractionLength)
    return if (newSuf.isEmpty()) {
        pre + unit
    } else {
        pre + '.' + newSuf + unit
    }
}

/**
 * Splits off the trailing run of characters that match predicate: "abc123" with isDigit gives
 * ("abc", "123"). If every character matches, index0 stays 0 and the first part is empty.
 */
inline fun String.subStringFromLastWhile(predicate: (Char) -> Boolean): Pair<String, String> {
    var index0 = 0
    for (i in lastIndex downTo 0) {
        if (!predicate(this[i])) {
            index0 = i + 1
            break
        }
    }
    return substring(0, index0) to substring(index0)
}

fun whenElseException(): Nothing =
        throw IllegalArgumentException("error for enter when else")

/**
 * The callback fires on every assignment, even when the new value equals the old one.
 */
inline fun <T> observableDiff(initialValue: T, crossinline onChange: (property: KProperty<*>, oldValue: T, newValue: T) -> Unit): ReadWriteProperty<Any?, T> =
        object : ObservableProperty<T>(initialValue) {
            override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
                return true
            }

            override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) = onChange(property, oldValue, newValue)
        }

/**
 * beforeChange vetoes assignments of an equal value, so the stored value is left alone and
 * onChange is skipped.
 */
inline fun <T> observableDiffLazy(initialValue: T, crossinline onChange: (property: KProperty<*>, oldValue: T, newValue: T) -> Unit): ReadWriteProperty<Any?, T> =
        object : ObservableProperty<T>(initialValue) {
            override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
                return oldValue != newValue
            }

            override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) = onChange(property, oldValue, newValue)
        }

/**
 * Bit test: 5[0] is true and 5[1] is false.
 */
operator fun Int.get(index: Int): Boolean = (this shr index) and 0x01 > 0

/**
 * Wraps instead of clamping: a value above max jumps to min and one below min jumps to max, so 13
 * in 0..12 gives 0.
 */
fun <T : Comparable<T>> loopMinMax(value: T, min: T, max: T): T = when {
    value > max -> min
    value < min -> max
    else -> value
}

fun <T : Comparable<T>> loopMinMax(value: T, range: ClosedRange<T>): T = loopMinMax(value, range.start, range.endInclusive)

fun <T : Comparable<T>> limitMinMax(value: T, min: T, max: T): T = when {
    value > max -> max
    value < min -> min
    else -> value
}
fun limitMinMax(value: Long, min: Long, max: Long): Long = when {
    value > max -> max
    value < min -> min
    else -> value
}
fun limitMinMax(value: Int, min: Int, max: Int): Int = when {
    value > max -> max
    value < min -> min
    else -> value
}
fun limitMinMax(value: Short, min: Short, max: Short): Short = when {
    value > max -> max
    value < min -> min
    else -> value
}

fun <T : Comparable<T>> limitMinMax(value: T, range: ClosedRange<T>): T = limitMinMax(value, range.start, range.endInclusive)

/**
 * Returns the constant after enum in declaration order, or null when enum is the last one.
 */
inline fun <reified E : Enum<E>> addEnum(enum: Enum<E>): E? {
    val enums = enumValues<E>()
    val index = enum.ordinal
    var enumRet: E? = null
    if (index < enums.size - 1) {
        enumRet = enums[index + 1]
    }
    return enumRet
}

/**
 * Swaps the bounds when start is greater than endInclusive, so reversed ranges still clamp.
 */
fun <T : Comparable<T>> ClosedRange<T>.limitMinMax(value: T): T {
    return if (start <= endInclusive) {
        limitMinMax(value, start, endInclusive)
    } else {
        limitMinMax(value, endInclusive, start)
    }
}


fun sleep_ms(ms: Long) = Thread.sleep(ms)


private val initValue = -1L

/**
 * cnt counts from zero, so cnt=4 with target=5 is true; the call is true once every target counts.
 */
fun cntSleepFinish(cnt: Int, target: Int) = (cnt + 1) % target == 0

fun StringBuilder.appendIndent() = append("    ")


/**
 * Puts each comma-separated part of toString() on its own line by turning every comma into CRLF
 * plus a space.
 */
fun Any.lineProperties() = this
        .toString()
        .replace(",", "\r\n ")

const val LOG_PRE_DATA = 50

/**
 * Hashes only the bytes from position to limit and leaves the buffer's position untouched; array()
 * requires a buffer with an accessible backing array.
 */
fun computeMd5(buffer: ByteBuffer): ByteArray {
    val md = MessageDigest.getInstance("MD5")
    md.update(buffer.array(), buffer.position(), buffer.remaining())
    return md.digest()
}

fun ByteBuffer.md5() = computeMd5(this)

/**
 * The wrapped buffer shares this array, with position and limit set to the given bounds.
 */
fun ByteArray.toBuffer(position: Int = 0, limit: Int = size) = ByteBuffer.wrap(this, position, limit - position)
fun ByteArray.toText() = toBuffer().toText()

fun ByteBuffer.copyOfArray() = array().copyOfRange(position(),limit())

/**
 * n is an element count from the current position; a smaller remaining length is kept as is.
 */
fun ByteBuffer.toText(n: Int = LOG_PRE_DATA): String {
    val buf = duplicate()
    val newLimit = position() + n
    if (newLimit < buf.limit()) {
        buf.limit(newLimit)
    }
    return BufferUtils.toString(buf)
}

fun ByteBuffer.toAsciiText(n: Int = LOG_PRE_DATA): String {
    val buf = duplicate()
    val newLimit = position() + n
    if (newLimit < buf.limit()) {
        buf.limit(newLimit)
    }
    return BufferUtils.toAsciiString(buf)
}

fun ShortBuffer.toText(n: Int = LOG_PRE_DATA): String {
    val buf = duplicate()
    val newLimit = position() + n
    if (newLimit < buf.limit()) {
        buf.limit(newLimit)
    }
    return BufferUtils.toString(buf)
}

fun IntBuffer.toText(n: Int = LOG_PRE_DATA): String {
    val buf = duplicate()
    val newLimit = position() + n
    if (newLimit < buf.limit()) {
        buf.limit(newLimit)
    }
    return BufferUtils.toString(buf)
}

/**
 * Cuts consecutive pieces of length characters: 5000 characters give 0..2000, 2000..4000 and
 * 4000..5000. An exact multiple adds no empty tail, and an empty string yields a single empty
 * piece.
 */
fun String.limitGroupBy(length: Int = 2000): List<String> {
    val msg = this
    var start = 0
    val strLength = msg.length
    val list = LinkedList<String>()
    var end = length
    while (strLength > end) {
        //剩余长度大于最大长度时，截取最大长度的片段
        val s = msg.substring(start, end)
        list.add(s)
        start = end
        end += length
    }
    //结束循环，加入剩下的字符串
    val s = msg.substring(start, strLength)
    list.add(s)
    return list
}

/**
 * Because the fold starts from "", the result begins with CRLF: ["a", "b"] gives "\r\na\r\nb".
 */
fun Iterable<String>.lines(): String = fold("") { r, t ->
    "$r\r\n$t"
}

fun FloatBuffer.toText(n: Int = remaining()): String {
    val buf = duplicate()
    val newLimit = position() + n
    if (newLimit < buf.limit()) {
        buf.limit(newLimit)
    }
    return BufferUtils.toString(buf)
}

// 返回出现次数最多的值第一次出现的下标
fun indexChoose(list: List<Number>): Int {
    // mutableMapOf keeps insertion order and maxByOrNull keeps the first maximum, so on ties the
    // value seen first wins: [3, 1, 3, 1] gives 0. Keys compare with Number.equals, so Int 1 and
    // Long 1 are counted apart. An empty list gives 0.
    val map = mutableMapOf<Number, MutableList<Int>>()
    list.forEachIndexed { index, value ->
        val times = map.getOrPut(value) { mutableListOf() }
        times.add(index)
    }
    val maxEntry = map.entries.maxByOrNull { it.value.size }
    return maxEntry?.value?.firstOrNull() ?: 0
}

/**
 * Truncates toward zero to five decimals and returns a Float: 1.2345678 gives 1.23456f.
 */
fun Double.near() = (this * 1E5).toInt() / 1E5.toFloat()


fun ShortArray.toIntArray(): IntArray = map { it.toInt() }.toIntArray()

/**
 * Zero counts as positive and yields 1.
 */
val Int.sign get() = if (this < 0) -1 else 1

val Long.sign get() = if (this < 0L) -1 else 1

val Float.sign get() = if (this < 0.0F) -1 else 1

val Double.sign get() = if (this < 0.0) -1 else 1

fun Boolean.toInt() = if (this) 1 else 0

/**
 * Computes in Double and truncates the result: 2 pow 10 gives 1024.
 */
infix fun Int.pow(power: Double) = this.toDouble().pow(power).toInt()

infix fun Int.pow(power: Int) = this.toDouble().pow(power).toInt()

infix fun Long.pow(power: Double) = this.toDouble().pow(power).toLong()

infix fun Long.pow(power: Int) = this.toDouble().pow(power).toLong()


fun IntArray.toByteArray() = map { it.toByte() }.toByteArray()

/**
 * Formatter prints a negative Byte as its unsigned form, so (-1).toByte() gives "0xff".
 */
fun Byte.formatHex() = String.format(Locale.ENGLISH, "0x%x", this)

fun Short.formatHex() = String.format(Locale.ENGLISH, "0x%x", this)

fun Int.formatHex() = String.format(Locale.ENGLISH, "0x%x", this)

/**
 * toLong keeps the unsigned value for formatting.
 */
fun UInt.formatHex() = String.format(Locale.ENGLISH, "0x%x", toLong())

fun Long.formatHex() = String.format(Locale.ENGLISH, "0x%x", this)

/**
 * Moves the position forward; Buffer.position throws if the result passes the limit.
 */
fun ByteBuffer.skip(number: Int) {
    position(position() + number)
}

/**
 * Writes the remaining bytes straight from the backing array, and the buffer's position does not
 * move.
 */
fun OutputStream.write(buffer: ByteBuffer) = write(buffer.array(), buffer.position(), buffer.remaining())


/**
 * Reverse lookup: returns the first key in iteration order whose value equals v, or null.
 */
fun <K, V> Map<K, V>.firstKey(v: V): K? {
    entries.forEach { (k, m) ->
        if (v == m) {
            return k
        }
    }
    return null
}

// 通过反射调用 dalvik.system.VMDebug 打印引用表
fun dumpReferenceTables() {
    // The method is static, so invoke takes a null receiver. Any failure, such as the class being
    // absent, is printed and not rethrown.
    try {
        val classBook = Class.forName("dalvik.system.VMDebug")
        val methodBook = classBook.getMethod("dumpReferenceTables")
        methodBook.invoke(null)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}


/**
 * Integer division truncates: 1500.r_m gives 1.
 */
val Int.r_m get() = this / 1E3.toInt()
val Int.r_u get() = this / 1E6.toInt()

val Long.r_m get() = this / 1E3.toLong()
val Long.r_u get() = this / 1E6.toLong()
val Long.r_n get() = this / 1E9.toLong()
val Long.r_p get() = this / 1E12.toLong()

val Float.r_m get() = this / 1E3.toFloat()
val Float.r_u get() = this / 1E6.toFloat()
val Float.r_n get() = this / 1E9.toFloat()

val Double.r_m get() = this / 1E3
val Double.r_u get() = this / 1E6
val Double.r_n get() = this / 1E9
val Double.r_p get() = this / 1E12

/**
 * The chain divides by 1000 at each step, so ps2S divides by 1E12 in total: 2.5E9.ns2S gives 2.5.
 */
val Double.ps2S get() = ns2S / 1E3
val Double.ns2S get() = us2S / 1E3
val Double.us2S get() = ms2S / 1E3
val Double.ms2S get() = s / 1E3
val Double.s get() = this

/**
 * The result is a Long, so 3.G gives 3_000_000_000 without Int overflow.
 */
val Int.k get() = this * 1E3.toLong()
val Int.M get() = this * 1E6.toLong()
val Int.G get() = this * 1E9.toLong()


val Long.k get() = this * 1E3.toLong()
val Long.M get() = this * 1E6.toLong()
val Long.G get() = this * 1E9.toLong()
val Long.T get() = this * 1E12.toLong()

val Float.k get() = this * 1E3.toFloat()
val Float.M get() = this * 1E6.toFloat()
val Float.G get() = this * 1E9.toFloat()

val Double.k get() = this * 1E3
val Double.M get() = this * 1E6
val Double.G get() = this * 1E9

/**
 * Builds a range symmetric about zero whatever the sign: -5 gives -5..5.
 */
fun Int.makeRange() = abs(this).let { -it..it }
fun Long.makeRange() = abs(this).let { -it..it }
fun Float.makeRange() = abs(this).let { -it..it }
fun Double.makeRange() = abs(this).let { -it..it }

const val pS2S = 1000000000000L

fun Long.toHexString() = java.lang.Long.toHexString(this)
fun Long.toBinaryString() = java.lang.Long.toBinaryString(this)

fun <A, B> pack(a: A, b: B): Pair<A, B> = Pair(a, b)

fun <A, B, C> pack(a: A, b: B, c: C): Triple<A, B, C> = Triple(a, b, c)

fun <A, B, C, D> pack(a: A, b: B, c: C, d: D): Quadruple<A, B, C, D> = Quadruple(a, b, c, d)

fun <A, B, C, D, E> pack(a: A, b: B, c: C, d: D, e: E): Quintuple<A, B, C, D, E> = Quintuple(a, b, c, d, e)


@Throws(IOException::class)
fun InputStream.readWithTimeout(byteArray: ByteArray, timeoutMillis: Long, betweenNextRead: Long = 5, requestSize: Int = byteArray.size): Int {
    var offset = 0
    val size = if (requestSize > byteArray.size) byteArray.size else requestSize
    val maxTimeMillis = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < maxTimeMillis) {
        sleep_ms(betweenNextRead)
        val readLength = min(available(), size - offset)
        offset += read(byteArray, offset, readLength)
        if (offset == size) {
            break
        }
    }
    return offset
}

/**
 * Fixed decimals with an English locale: 1.5f gives "1.500000".
 */
fun Float.simple(bit: Int = 6): String {
    return "%.${bit}f".format(Locale.ENGLISH, this)
}

fun Float.dot1String(): String = "%.1f".format(Locale.ENGLISH, this)

fun Float.dotString(dots:Int): String = "%.${dots}f".format(Locale.ENGLISH, this)

/**
 * Each Int is cut to its low 16 bits, so 70000 becomes 4464.
 */
fun IntArray.asShortBuffer(): ShortBuffer? {
    val length = size
    val ss = ShortArray(length)
    for (i in 0 until length) {
        ss[i] = this[i].toShort()
    }
    return ShortBuffer.wrap(ss)
}

/**
 * Reads through a duplicate, so this buffer's position is not advanced.
 */
fun ShortBuffer.asIntArray(): IntArray {
    val buf = duplicate()
    val remaining = buf.remaining()
    val ints=IntArray(remaining)
    for (i in 0 until remaining) {
        ints[i] = buf.get().toInt()
    }
    return ints
}
