package com.brinodex.instr

import com.brinodex.util.log.ILog

/**
 * Log channels of the instrument context: Trg for trigger/command traffic, Depth for memory depth
 * and sample rate.
 */
enum class InstrContextLog : ILog {
    Trg,
    Depth;

    override val tag: String
        get() = "InstrContextLog"

    override val enable: Boolean by lazy { checkEnable() }
}
