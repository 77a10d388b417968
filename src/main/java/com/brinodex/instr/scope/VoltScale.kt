/*
 * Lists volt scales in a 1-2-5 sequence from 100 µV to 20 V, all with unused warnings suppressed.
 * Entries carry no numeric value, only their names and ordinals, with V100uV at 0 and V20V at 16.
 */
package com.brinodex.instr.scope

enum class VoltScale {
    @Suppress("unused") V100uV,
    @Suppress("unused") V200uV,
    @Suppress("unused") V500uV,
    @Suppress("unused") V1mV,
    @Suppress("unused") V2mV,
    @Suppress("unused") V5mV,
    @Suppress("unused") V10mV,
    @Suppress("unused") V20mV,
    @Suppress("unused") V50mV,
    @Suppress("unused") V100mV,
    @Suppress("unused") V200mV,
    @Suppress("unused") V500mV,
    @Suppress("unused") V1V,
    @Suppress("unused") V2V,
    @Suppress("unused") V5V,
    @Suppress("unused") V10V,
    @Suppress("unused") V20V,
}
