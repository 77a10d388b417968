/*
 * Log categories sharing the tag "TopLog", each computing enable once through checkEnable.
 */
package com.brinodex.vds.instr

import com.brinodex.util.log.ILog

enum class TopLog : ILog {
    PreviewContext,
    PreviewData;

    override val tag = "TopLog"
    override val enable: Boolean by lazy {
        checkEnable()
    }
}
