/*
 * Declares the modes Stop, RunNav and RunNormal, with no attached behavior.
 */
package com.brinodex.vds.instr

enum class TopFrozenMode {
    Stop,
    RunNav,
    RunNormal
}
