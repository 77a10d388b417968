/*
 * Lists output modes; unlike most enums here, it has no number or description.
 */
package com.brinodex.instr.scope.trigger

enum class OutputMode {
    GoesTrue, TrueGreater, TrueLess, TrueEqual,
    GoesFalse, FalseGreater, FalseLess, FalseEqual
}
