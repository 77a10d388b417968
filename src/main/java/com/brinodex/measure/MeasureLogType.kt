/*
 * Log categories for measurement code; every constant shares one tag, and enable is computed by
 * checkEnable once per constant on first read, then cached.
 */
package com.brinodex.measure

import com.brinodex.util.log.ILog

enum class MeasureLogType: ILog {
    ADCResult, ADCResultVer, ADCDelay, ADCCost, ADCResultHor, ADCPulse, ADCCycles, ADCPeriod, MapBits, EdgeTime, RawResult, TextResult,
    Selection, VM, IndicatorConfig, IndicatorDraw, IndicatorLayer,
    ADCEdgesHeavy, ADCPulseHeavy, ADCPeriodHeavy, EdgeTimeHeavy;

    override val tag: String = "MeasureLogType"
    override val enable: Boolean by lazy { checkEnable() }
}
