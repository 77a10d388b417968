/*
 * A serializable span; for example, start 10 with diffLength 5 gives end 15.
 */
package com.brinodex.cursor

import kotlinx.serialization.Serializable

@Serializable
data class CursorUnitParam(
    val start: Int,
    val diffLength: Int
) {
    val end: Int = start + diffLength
}
