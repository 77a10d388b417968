/*
 * Choices held in the LIN config's _when field.
 */
package com.brinodex.instr.scope.decode

enum class LINWhen{
    Sync, FrameID, IDAndData
}
