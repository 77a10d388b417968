/*
 * Marker type for tokens that act as operators in math expressions.
 */
package com.brinodex.plugin.math

interface Operator : Token {
}
