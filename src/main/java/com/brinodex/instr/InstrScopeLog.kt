/*
 * Scope log categories sharing one tag; each constant's enable flag is evaluated lazily once.
 */
package com.brinodex.instr

import com.brinodex.util.log.ILog

enum class InstrScopeLog : ILog {
    InstrScopeLog,
    Detail,
    Assign,
    Address,
    Avg,
    MeasureData;

    override val tag: String
        get() = "InstrScopeLog"
    override val enable: Boolean by lazy { checkEnable() }
}
