/*
 * Lists time comparisons, each paired with its comparison symbol string.
 */
package com.brinodex.instr.scope.trigger

enum class TimeCondition(val str: String) { LessThan("<"), MoreThan(">"), Equal("="), NotEqual("≠") }
