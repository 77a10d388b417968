/*
 * Lists stop bit options, where value holds the count, one or two.
 */
package com.brinodex.instr.scope.trigger

enum class Rs232StopBit(val value:Int) { One(1), Two(2) }
