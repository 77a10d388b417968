/*
 * Supplies the ampere unit table by passing the symbol "A" to buildBaseUnits.
 */
package com.brinodex.util.units

class AmpereUnits {
    companion object {

        fun get(): Map<Int, UnitCell> = buildBaseUnits("A")
    }
}
