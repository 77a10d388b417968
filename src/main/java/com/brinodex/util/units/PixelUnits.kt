/*
 * Supplies a single-entry unit table: index 0, labelled pix, ratio 1.
 */
package com.brinodex.util.units

class PixelUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("pix", 1L),
            )
        }
    }
}
