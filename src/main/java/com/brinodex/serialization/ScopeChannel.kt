/*
 * Holds one scope channel's settings as a serializable data class implementing IScopeChannel; only
 * constructor properties are persisted, while transient members are rebuilt on each instance.
 */
package com.brinodex.serialization

import com.brinodex.instr.Switch
import com.brinodex.instr.scope.Coupling
import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.ProbeConfig
import com.brinodex.instr.scope.ProbeType
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.util.UnitType
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Constructor defaults let a decoder fill any field missing from the input; for example, an absent
 * scaleIndex becomes 7.
 */
@Serializable
data class ScopeChannel(
    override val ch: Int = 0,
    override var display: Boolean = true,
    override var coupling: Coupling = Coupling.DC,
    override var scaleIndex: Int = 7,
    override var probeVolt: ProbeConfig = ProbeConfig(1.0, ProbeType.Custom, 15),
    override var probeCurr: ProbeConfig = ProbeConfig(1.0, ProbeType.Custom, 15),
    override var unit: UnitType = UnitType.V,
    override var offset: Int = 0,
    override var bandwidth: Int = 0,
    override var reverse: Boolean = false
) : IScopeChannel {

    /**
     * Transient members are not written and are re-created from their initializers on decoding.
     */
    @Transient
    override val options = ScopeOption.createScopeOption()

    @Transient
    override var txtSwitch: Switch = Switch.On

    /**
     * Inclusive range holding exactly two values, 0 and 1.
     */
    @Transient
    override val bandWidthRange = 0..1
}
