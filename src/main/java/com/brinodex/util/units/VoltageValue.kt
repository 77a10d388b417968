/*
 * Stores a voltage in voltageUnits, using index 4 as the base unit.
 */
package com.brinodex.util.units

//电压值,基准单位为V
class VoltageValue(value: Long) :UnitValueBase(value){
    override val baseUnitIndex: Int = 4

    override val units: Map<Int, UnitCell>
        get() = voltageUnits
}
