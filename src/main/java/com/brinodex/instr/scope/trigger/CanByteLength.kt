/*
 * CAN trigger byte length; One is its only value.
 */
package com.brinodex.instr.scope.trigger

enum class CanByteLength { One }
