/*
 * Trigger log categories under one tag, each lazily computing its enable flag.
 */
package com.brinodex.instr

import com.brinodex.util.log.ILog

enum class InstrScopeTrigger : ILog {
    CAN,
    Level;

    override val tag: String
        get() = "InstrScopeTrigger"
    override val enable: Boolean by lazy { checkEnable() }
}
