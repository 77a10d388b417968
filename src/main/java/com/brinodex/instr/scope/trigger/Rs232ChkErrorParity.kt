/*
 * Lists the two parity kinds, Odd and Even, with no None option.
 */
package com.brinodex.instr.scope.trigger

enum class Rs232ChkErrorParity { Odd, Even }
