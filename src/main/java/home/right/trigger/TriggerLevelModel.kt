/*
 * Edits one voltage level, either the trigger's or the decode level of bus S1 or S2 as chosen by
 * mode, and republishes scope changes to its own subscribers. The constructor picks mode from the
 * scope's trigger type, then subscribes to trigger, decode and acquisition changes, wrapping each
 * as a TriggerLevelChangeEvent. Every level property and method branches on mode: Trigger uses the
 * VoltageLevel2 at trigger.source in trigger.levels, while the decode modes use the entry at the
 * bus's sourceCurrent in decode.levels. Channel offset and scale changes reach the level only when
 * a caller passes them to setLevelFollowOffset or setLevelFollowScale.
 */
package home.right.trigger

import base.ModelBase
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.ChannelChangeEvent
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.VoltageLevel2

class TriggerLevelModel(val scope: ScopeAsImpl) : ModelBase<TriggerLevelChangeEvent>() {
    private val trigger = scope.trigger
    private val decode = scope.decode
    private val s1 = decode.s1
    private val s2 = decode.s2

    /**
     * Selects which levels this model edits and notifies Mode; the scope's trigger type is not
     * changed here. Starts as Trigger, so trigger types other than Edge, Pulse, S1 or S2 edit the
     * trigger levels.
     */
    var mode: TriggerLevelMode = TriggerLevelMode.Trigger
        set(value) {
            field = value
            notify(TriggerLevelChangeEvent.Mode)
        }

    /**
     * Each assignment to mode below goes through its setter, so a Mode notification is sent while
     * the model is still being constructed.
     */
    init {
        when (trigger.type) {
            ScopeTriggerType.Edge,
            ScopeTriggerType.Pulse
            -> {
                // Assigning the value mode already holds still runs the setter and its
                // notification.
                mode = TriggerLevelMode.Trigger
            }
            ScopeTriggerType.S1 -> mode = TriggerLevelMode.DecodeS1
            ScopeTriggerType.S2 -> mode = TriggerLevelMode.DecodeS2
            else -> {
            }
        }

        scope.subscribeTriggerChanged {
            notify(TriggerLevelChangeEvent.Trigger(it))
        }
        scope.subscribeDecodeChanged {
            notify(TriggerLevelChangeEvent.Decode(it))
        }
        // Only Scale and Type acquisition changes ask the view to refresh; every other change type
        // is ignored.
        scope.subscribeAcquisitionChanged {
            when (it.type) {
                AcquisitionChangeType.Scale -> {
                    notify(TriggerLevelChangeEvent.ShowView)
                }
                AcquisitionChangeType.Type -> {
                    notify(TriggerLevelChangeEvent.ShowView)
                }
                else -> {
                }
            }
        }
    }

    fun getChannelSize() = scope.options.channelSize
    fun getScreenHeight() = scope.options.screenHeight
    fun getS1Type() = s1.type
    fun getS2Type() = s2.type
    fun getS1CanType() = s1.can.stype
    fun getS2CanType() = s2.can.stype

    /**
     * The getter reads sourceCurrent in decode modes, while the setter writes the
     * protocol-specific source, and only for CAN or LIN buses; for any other bus type the
     * assignment is dropped.
     */
    var source: Int
        get() {
            return when (mode) {
                TriggerLevelMode.Trigger -> trigger.source
                TriggerLevelMode.DecodeS1 -> s1.sourceCurrent
                TriggerLevelMode.DecodeS2 -> s2.sourceCurrent
            }
        }
        set(i) {
            when (mode) {
                TriggerLevelMode.Trigger -> trigger.source = i
                TriggerLevelMode.DecodeS1 -> {
                    when (s1.type) {
                        BusType.CAN -> {
                            s1.can.source = i
                        }
                        BusType.LIN -> {
                            s1.lin.source = i
                        }
                        else -> {
                        }
                    }
                }
                TriggerLevelMode.DecodeS2 -> {
                    when (s2.type) {
                        BusType.CAN -> {
                            s2.can.source = i
                        }
                        BusType.LIN -> {
                            s2.lin.source = i
                        }
                        else -> {
                        }
                    }
                }
            }
        }

    fun getTriggerType() = trigger.type

    /**
     * The level is offered for display only when acquisition is not in scan mode.
     */
    val levelDisplay get() = !scope.acquisition.isScanMode()

    /**
     * Pixel position of the edited level. Each entry read from trigger.levels or decode.levels is
     * cast to VoltageLevel2, so the levels are expected to hold that type. Writing sets the
     * trigger level directly, but in decode modes it goes through decode.setBusLevel with the bus.
     */
    var levelPix: Int
        get() {
            return when (mode) {
                TriggerLevelMode.Trigger -> {
                    (trigger.levels.get(trigger.source) as VoltageLevel2).pix
                }
                TriggerLevelMode.DecodeS1 -> {
                    (decode.levels.get(s1.sourceCurrent) as VoltageLevel2).pix
                }
                TriggerLevelMode.DecodeS2 -> {
                    (decode.levels.get(s2.sourceCurrent) as VoltageLevel2).pix
                }
            }
        }
        set(pix) {
            when (mode) {
                TriggerLevelMode.Trigger -> {
                    (trigger.levels.get(trigger.source) as VoltageLevel2).setLevel(pix)
                }
                TriggerLevelMode.DecodeS1 -> decode.setBusLevel(s1, pix)
                TriggerLevelMode.DecodeS2 -> decode.setBusLevel(s2, pix)
            }
        }

    /**
     * Same routing as the levelPix setter, selected by passing a Double instead of a pixel Int.
     */
    fun setLevel(level: Double) {
        when (mode) {
            TriggerLevelMode.Trigger -> {
                (trigger.levels.get(trigger.source) as VoltageLevel2).setLevel(level)
            }
            TriggerLevelMode.DecodeS1 -> decode.setBusLevel(s1, level)
            TriggerLevelMode.DecodeS2 -> decode.setBusLevel(s2, level)
        }
    }

    /**
     * Text of the edited level, taken from the pixToPVolt result of the matching entry.
     */
    val levelStr: String get() = when (mode) {
        TriggerLevelMode.Trigger -> getTriggerLevelStr()
        TriggerLevelMode.DecodeS1 -> getDecodeS1LevelStr()
        TriggerLevelMode.DecodeS2 -> getDecodeS2LevelStr()
    }

    fun getTriggerLevelStr() =
        (trigger.levels.get(trigger.source) as VoltageLevel2).pixToPVolt()

    fun getDecodeS1LevelStr() =
        (decode.levels.get(s1.sourceCurrent) as VoltageLevel2).pixToPVolt()

    fun getDecodeS2LevelStr(): String =
        (decode.levels.get(s2.sourceCurrent) as VoltageLevel2).pixToPVolt()

    /**
     * Always consults the trigger level at trigger.source, even when mode is DecodeS1 or DecodeS2.
     */
    fun getLimitPix(pix: Int): Int {
        return (trigger.levels.get(trigger.source) as VoltageLevel2).limitPix(pix)
    }

    /**
     * Passes a channel offset change to the edited level only when the event's channel is that
     * level's source. For example, in DecodeS1 with s1.sourceCurrent equal to 2, an event for
     * channel 2 calls decode.pixFollowChannelOffset(s1), while an event for channel 0 does
     * nothing.
     */
    fun setLevelFollowOffset(it: ChannelChangeEvent) {
        when (mode) {
            TriggerLevelMode.Trigger -> {
                if (it.channel.ch == trigger.source) {
                    val vl = (trigger.levels.get(trigger.source) as VoltageLevel2)
                    vl.pixFollowChannelOffset()
                }
            }
            TriggerLevelMode.DecodeS1 -> {
                if (it.channel.ch == s1.sourceCurrent) {
                    decode.pixFollowChannelOffset(s1)
                }
            }
            TriggerLevelMode.DecodeS2 -> {
                if (it.channel.ch == s2.sourceCurrent) {
                    decode.pixFollowChannelOffset(s2)
                }
            }
        }
    }

    /**
     * Same channel filter as setLevelFollowOffset, applied to a channel scale change.
     */
    fun setLevelFollowScale(it: ChannelChangeEvent) {
        when (mode) {
            TriggerLevelMode.Trigger -> {
                if (it.channel.ch == trigger.source) {
                    val vl = (trigger.levels.get(trigger.source) as VoltageLevel2)
                    vl.pixFollowChannelScale()
                }
            }
            TriggerLevelMode.DecodeS1 -> {
                if (it.channel.ch == s1.sourceCurrent) {
                    decode.pixFollowChannelScale(s1)
                }
            }
            TriggerLevelMode.DecodeS2 -> {
                if (it.channel.ch == s2.sourceCurrent) {
                    decode.pixFollowChannelScale(s2)
                }
            }
        }
    }

}
