/*
 * Pairs the storage that changed with the kind of change.
 */
package com.brinodex.instr.scope

data class ScopeStorageChangeEvent(val scopeStorage: IScopeStorage, val type: ScopeStorageChangeType)
