/*
 * Probe kind; every shown label preset uses Custom.
 */
package com.brinodex.instr.scope

enum class ProbeType {
    Common,
    Custom,
}
