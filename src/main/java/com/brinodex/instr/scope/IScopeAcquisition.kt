/*
 * Gives code that changes scope acquisition settings one type to work with, where each overridden
 * property except navigation gains a setter.
 */
package com.brinodex.instr.scope

import com.brinodex.instr.scope.lite.IScopeAcquisitionLite
import com.brinodex.util.WaveGraphType

/**
 * Redeclares the lite acquisition properties as mutable and adds navigation parameters.
 */
interface IScopeAcquisition : IScopeAcquisitionLite {

    override var scaleMode: ScaleMode
    override var deepLenIndex: Int
    override var scaleIndex: Int
    override var offset: Long
    override var offsetTimeSave: Long
    override var offsetTimeSaveOfScanRun: Long
    override var averageTimes: AcquisitionAverageTimes
    override var adcBit: ADCBit
    override var waveGraphType: WaveGraphType
    /**
     * Stays val, so code holding this interface cannot replace the navigation object.
     */
    override val navigation: INavigationParam
}
