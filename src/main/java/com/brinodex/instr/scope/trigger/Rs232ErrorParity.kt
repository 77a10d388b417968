/*
 * Lists RS-232 parity settings, with None as the no-parity choice.
 */
package com.brinodex.instr.scope.trigger

enum class Rs232ErrorParity { None, Odd, Even }
