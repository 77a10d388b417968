/*
 * Log categories for startup stages, each timing itself with its own TimeMeasure.
 */
package com.brinodex.instr

import com.brinodex.util.TimeMeasure
import com.brinodex.util.log.ILog

enum class InitLog : ILog {
    ViewCreate,
    VMInit,
    Initialize,
    VerifyCompatibility,
    HalInit,
    FirmInfo,
    TxtInit,
    ModelInit,
    Acquisition;

    override val enable: Boolean by lazy { checkEnable() }
    override val tag: String
        get() = "InitLog"

    /**
     * Per-constant and mutable, so each stage keeps its own timing state across calls.
     */
    var tm = TimeMeasure()

    fun start() {
        tm.start()
        logi("start")
    }

    fun cost() {
        logi(tm.betweenLast().toString() + " mS")
    }
}
