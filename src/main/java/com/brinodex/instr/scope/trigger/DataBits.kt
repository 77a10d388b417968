/*
 * Data-bit count enum whose only value is D4.
 */
package com.brinodex.instr.scope.trigger

enum class DataBits { D4 }
