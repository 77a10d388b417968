/*
 * Two scale modes; switch() toggles between them, Normal to Navigation and back again.
 */
package com.brinodex.instr.scope

enum class ScaleMode {
    Normal, Navigation;

    fun switch(): ScaleMode {
        return if (this == Normal) Navigation else Normal
    }
}
