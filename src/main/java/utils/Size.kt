/*
 * Immutable width-by-height pair with value equality, a custom hash and a "WxH" text form.
 */
package utils

data class Size(val width: Int, val height: Int) {
    /**
     * Rotating width keeps it from cancelling height when the two match; for 2x2, the rotated
     * width is 131072, and 131072 xor 2 gives 131074.
     */
    override fun hashCode(): Int {
        // height mixed with width rotated by 16 bits
        return height xor ((width shl 16) or (width ushr 16))
    }

    override fun equals(other: Any?): Boolean {
        return when {
            other == null -> false
            this === other -> true
            other is Size -> this.width == other.width && this.height == other.height
            else -> false
        }
    }

    /**
     * For example, width 1920 and height 1080 give "1920x1080".
     */
    override fun toString(): String {
        return "${width}x$height"
    }
}
