/*
 * High or Low choices held in the LIN config's stype field.
 */
package com.brinodex.instr.scope.decode

enum class LINSType{
    High, Low
}
