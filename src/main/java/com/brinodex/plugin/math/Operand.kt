/*
 * Marker type for tokens that act as operands in math expressions.
 */
package com.brinodex.plugin.math

interface Operand : Token {
}
