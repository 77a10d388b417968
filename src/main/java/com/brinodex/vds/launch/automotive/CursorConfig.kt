/*
 * Serializable horizontal and vertical cursor settings, each a switch plus two line values, with
 * defaults for omitted fields.
 */
package com.brinodex.vds.launch.automotive

import kotlinx.serialization.Serializable

@Serializable
data class CursorConfig(
        val horCursorSwitch: Boolean = false,
        val x1LineValue: Int = 220,
        val x2LineValue: Int = -280,

        val verCursorSwitch: Boolean = false,
        val y1LineValue: Int = 50,
        val y2LineValue: Int = -50,
)
