/*
 * Sets 3 and 100 as the compile-time lower and upper sensitivity bounds.
 */
package com.brinodex.instr.scope.trigger

const val SensitivityDivMin = 3
const val SensitivityDivMax = 100
