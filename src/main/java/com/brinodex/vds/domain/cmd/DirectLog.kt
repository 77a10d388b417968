/*
 * Self-adjust log category; its enable flag is evaluated once, lazily.
 */
package com.brinodex.vds.domain.cmd

import com.brinodex.util.log.ILog

enum class DirectLog : ILog {
    SelfAdjust;

    override val tag = "DirectLog"

    override val enable by lazy { checkEnable() }
}
