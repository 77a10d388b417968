/*
 * Identifier format, standard or extend, used by the CAN trigger's conditionIDFormat.
 */
package com.brinodex.instr.scope.trigger

enum class IDFormat {
    Standard, Extend;
}
