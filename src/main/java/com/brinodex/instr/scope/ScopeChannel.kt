package com.brinodex.instr.scope

import com.brinodex.instr.IModule
import com.brinodex.instr.scope.lite.IScopeChannelLite

/**
 * Declaration order matters: the UI maps other coupling enums by ordinal.
 */
enum class Coupling { DC, AC, Ground }

enum class ChannelChangeType { Display, Offset, Scale, Coupling, Reverse, Bandwidth, ProbeAttenuation }

data class ChannelChangeEvent(
    val channel: IScopeChannel,
    val type: ChannelChangeType
)

/**
 * The channels of a scope; covariant, so a group of IScopeChannel is also a group of
 * IScopeChannelLite.
 */
interface IScopeChannelsGroup<out T : IScopeChannelLite> : IModule {
    val count: Int
    val channels: List<T>
    operator fun get(index: Int): T = channels[index]
}
