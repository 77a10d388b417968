package com.brinodex.instr.scope.decode

/**
 * Event describing a decode config change.
 * [type]: change type
 * [decode]: the changed decode config
 */
data class DecodeChangeEvent(
    val type:DecodeChangeType,
    val decode: IScopeDecodeConfig
)
