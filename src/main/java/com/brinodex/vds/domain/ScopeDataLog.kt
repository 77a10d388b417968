/*
 * Log categories that all share one tag. Each entry's enable flag is computed once, by
 * checkEnable, on first access.
 */
package com.brinodex.vds.domain

import com.brinodex.util.log.ILog

enum class ScopeDataLog : ILog {
    Pkg,
    Status,
    Wf,
    FFT,
    Cmd,
    AcquisitionState,
    Deep,
    Zoom,
    Transform,
    PkgChannel,
    PkgBus,;


    override val tag: String = "ScopeDataLog"
    override val enable: Boolean by lazy { checkEnable() }
}
