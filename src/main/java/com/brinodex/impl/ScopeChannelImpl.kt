/*
 * Models the analog channels: the group builds one channel per option channel, and each channel
 * setter clamps and stores its value, then posts a ChannelChangeEvent through the owning scope.
 * Changes that move volts per pixel (scale, either probe, unit) or the offset also call back into
 * the scope, so trigger and decode levels keep their voltage. The scale setter re-clamps the
 * offset, whose limit depends on the scale. The reverse setter calls trigger.invert only when the
 * value really flips.
 */
package com.brinodex.impl

import com.brinodex.instr.Switch
import com.brinodex.instr.scope.ChannelChangeEvent
import com.brinodex.instr.scope.ChannelChangeType
import com.brinodex.instr.scope.Coupling
import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.IScopeChannelsGroup
import com.brinodex.instr.scope.ProbeConfig
import com.brinodex.instr.scope.ProbeType
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.ext.limitOffset
import com.brinodex.instr.scope.ext.limitScaleIndex
import com.brinodex.util.UnitType

/**
 * Channels are numbered 0 until channelSize, and get throws for an index outside that range.
 */
class ScopeChannelsImpl internal constructor(scope: ScopeAsImpl) : IScopeChannelsGroup<IScopeChannel> {
    override var txtSwitch: Switch = Switch.On
    override val channels: List<ScopeChannelImpl> = (0 until scope.options.channelSize).map { ScopeChannelImpl(it, scope) }
    override val count: Int get() = channels.size
    override fun get(index: Int): ScopeChannelImpl = channels[index]
}

/**
 * One analog channel. offset is in vertical pixels from the screen centre; scale and offset are
 * clamped by the channel's own limits (ChannelExt), bandwidth to 0..the option's bandwidth in MHz.
 */
class ScopeChannelImpl internal constructor(override val ch: Int, private val scope: ScopeAsImpl) : IScopeChannel {
    override val options: ScopeOption get() = scope.options
    override var txtSwitch: Switch = Switch.On

    override var display: Boolean by posted(true) { post(ChannelChangeType.Display) }

    override var coupling: Coupling by posted(Coupling.DC) { post(ChannelChangeType.Coupling) }

    @Volatile
    override var probeVolt: ProbeConfig = ProbeConfig(1.0, ProbeType.Custom, 15)
        set(value) {
            // Probe and unit values are stored as given, with no clamp, and every set posts and
            // notifies the scope.
            field = value
            probeChanged()
        }

    @Volatile
    override var probeCurr: ProbeConfig = ProbeConfig(1.0, ProbeType.Custom, 15)
        set(value) {
            field = value
            probeChanged()
        }

    @Volatile
    override var unit: UnitType = UnitType.V
        set(value) {
            field = value
            probeChanged()
        }

    /**
     * The offset limit depends on the scale, so a scale change may pull the offset in.
     */
    @Volatile
    override var scaleIndex: Int = 7
        set(value) {
            field = limitScaleIndex(value)
            val limited = limitOffset(offset)
            val offsetPulled = limited != offset
            // Written to the backing field, so the offset setter's own post and level follow do
            // not run here.
            offsetValue = limited
            post(ChannelChangeType.Scale)
            // Offset is posted, and the levels follow, only when the clamp moved the offset, and
            // both happen after the Scale event.
            if (offsetPulled) {
                post(ChannelChangeType.Offset)
                scope.onChannelOffsetChanged(ch)
            }
            scope.onChannelScaleChanged(ch)
        }

    @Volatile
    private var offsetValue: Int = 0

    override var offset: Int
        get() = offsetValue
        set(value) {
            offsetValue = limitOffset(value)
            // Levels follow before Offset is posted, so Offset subscribers already see the moved
            // levels.
            scope.onChannelOffsetChanged(ch)
            post(ChannelChangeType.Offset)
        }

    /**
     * With an option bandwidth of 100_000_000, the range is 0..100, so setting 250 stores 100.
     */
    override var bandwidth: Int by posted(0, { it.coerceIn(bandWidthRange) }) { post(ChannelChangeType.Bandwidth) }

    override val bandWidthRange: IntRange
        get() = 0..(options.bandwidth / 1_000_000).toInt()

    /**
     * A change of inversion mirrors this channel's trigger levels and slope (trigger.invert).
     */
    @Volatile
    override var reverse: Boolean = false
        set(value) {
            // Reverse is posted on every set, but the mirror runs only on a real change, so
            // setting the same value twice does not invert back.
            val changed = field != value
            field = value
            post(ChannelChangeType.Reverse)
            if (changed) scope.trigger.invert(this)
        }

    private fun probeChanged() {
        post(ChannelChangeType.ProbeAttenuation)
        scope.onChannelScaleChanged(ch)
    }

    private fun post(type: ChannelChangeType) = scope.post(ChannelChangeEvent(this, type))
}
