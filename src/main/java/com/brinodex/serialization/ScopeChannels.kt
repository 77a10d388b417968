/*
 * Serializable group of scope channels; when not supplied, count defaults to the option's channel
 * size and channels to one ScopeChannel per index, so count 3 gives ch 0, 1, 2.
 */
package com.brinodex.serialization

import com.brinodex.instr.Switch
import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.IScopeChannelsGroup
import com.brinodex.instr.scope.ScopeOption
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ScopeChannels(
    @Transient
    private val option: ScopeOption = ScopeOption.createScopeOption(),
    override val count: Int = option.channelSize,
    override val channels: List<ScopeChannel> = (0 until count).map { ch ->
        ScopeChannel(
            ch = ch
        )
    }
) : IScopeChannelsGroup<IScopeChannel> {
    // Not serialized, so each decoded instance starts at Switch.On.
    @Transient
    override var txtSwitch: Switch = Switch.On
}
