/*
 * Kinds of change that a ScopeStorageChangeEvent can carry; FFT is the only one.
 */
package com.brinodex.instr.scope

enum class ScopeStorageChangeType {
    FFT
}
