/*
 * Declares the full channel settings by re-declaring the listed IScopeChannelLite properties as
 * var, so implementers must also provide setters for display, coupling, probes, unit, scale,
 * offset, bandwidth and reverse.
 */
package com.brinodex.instr.scope

import com.brinodex.instr.scope.lite.IScopeChannelLite
import com.brinodex.util.UnitType

interface IScopeChannel : IScopeChannelLite {
    override var display: Boolean
    override var coupling: Coupling
    override var probeVolt: ProbeConfig
    override var probeCurr: ProbeConfig
    override var unit: UnitType
    override var scaleIndex: Int
    override var offset: Int
    override var bandwidth: Int
    override var reverse: Boolean
}
