/*
 * Ampere value over the ampereUnits table, with key 4 as base unit.
 */
package com.brinodex.util.units

class AmpereValue(value: UnitLong) : UnitValueBase(value) {

    override val units: Map<Int, UnitCell>
        get() = ampereUnits

    override val baseUnitIndex: Int = 4
}
