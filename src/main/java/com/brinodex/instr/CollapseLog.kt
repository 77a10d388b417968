/*
 * Single-entry log category; its enable flag is computed once, lazily.
 */
package com.brinodex.instr

import com.brinodex.util.log.ILog

enum class CollapseLog : ILog {
    error;

    override val tag: String = "CollapseLog"

    override val enable: Boolean by lazy { checkEnable() }

}
