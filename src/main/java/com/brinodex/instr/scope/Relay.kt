/*
 * Three relay settings; their declaration order gives ordinals 0, 1 and 2.
 */
package com.brinodex.instr.scope

enum class Relay {
    x1, x10, x100
}
