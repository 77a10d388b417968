package com.brinodex.plugin.math

/**
 * Outcome of checking an infix expression before it is used.
 */
enum class ValidationResult {
    OK,
    BracketsUnMatch,
    SourceOff,
    OperandMiss,
    ConstantEndWithDot,
    OperandInvalid
}
