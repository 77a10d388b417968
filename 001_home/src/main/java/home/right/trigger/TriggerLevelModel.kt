package home.right.trigger

import base.ModelBase
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.ChannelChangeEvent
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.VoltageLevel2

class TriggerLevelModel(val scope: ScopeAsImpl) : ModelBase<TriggerLevelChangeEvent>() {
    private val trigger = scope.getTrigger()
    private val decode = scope.getDecode()
    private val s1 = decode.getS1()
    private val s2 = decode.getS2()
    private lateinit var mode: TriggerLevelMode

    /**
     * Any trigger type other than Edge, Pulse, S1 or S2 leaves mode unset; every mode-based call
     * then throws UninitializedPropertyAccessException until setMode runs.
     */
    init {
        when (trigger.getType()) {
            ScopeTriggerType.Edge,
            ScopeTriggerType.Pulse
            -> {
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
        // Scale and Type changes both map to ShowView; other acquisition change types raise no
        // event.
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

    fun getChannelSize() = scope.getOptions().getChannelSize()
    fun getScreenHeight() = scope.getOptions().getScreenHeight()
    fun getS1Type() = s1.getType()
    fun getS2Type() = s2.getType()
    fun getS1CanType() = s1.getCan().getStype()
    fun getS2CanType() = s2.getCan().getStype()

    fun getSource(): Int {
        return when (mode) {
            TriggerLevelMode.Trigger -> trigger.getSource()
            TriggerLevelMode.DecodeS1 -> s1.getSourceCurrent()
            TriggerLevelMode.DecodeS2 -> s2.getSourceCurrent()
        }
    }

    /**
     * In decode modes the source is written only for CAN and LIN buses; any other bus type leaves
     * it unchanged without notice.
     */
    fun setSource(i: Int) {
        when (mode) {
            TriggerLevelMode.Trigger -> trigger.setSource(i)
            TriggerLevelMode.DecodeS1 -> {
                when (s1.getType()) {
                    BusType.CAN -> {
                        s1.getCan().setSource(i)
                    }
                    BusType.LIN -> {
                        s1.getLin().setSource(i)
                    }
                    else -> {
                    }
                }
            }
            TriggerLevelMode.DecodeS2 -> {
                when (s2.getType()) {
                    BusType.CAN -> {
                        s2.getCan().setSource(i)
                    }
                    BusType.LIN -> {
                        s2.getLin().setSource(i)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    fun getTriggerType() = trigger.getType()
    fun getMode() = mode
    /**
     * Only switches which levels this model edits and notifies Mode; the scope's trigger type is
     * not changed here.
     */
    fun setMode(mode: TriggerLevelMode) {
        this.mode = mode
        notify(TriggerLevelChangeEvent.Mode)
    }

    /**
     * The level is hidden while acquisition is in scan mode.
     */
    fun getLevelDisplay() = !scope.getAcquisition().isScanMode()

    /**
     * Decode modes index the decode level list by the bus's current source channel; an entry that
     * is not a VoltageLevel2 throws ClassCastException.
     */
    fun getLevelPix(): Int {
        return when (mode) {
            TriggerLevelMode.Trigger -> {
                (trigger.getLevels().get(trigger.getSource()) as VoltageLevel2).getPix()
            }
            TriggerLevelMode.DecodeS1 -> {
                (decode.getLevels().get(s1.getSourceCurrent()) as VoltageLevel2).getPix()
            }
            TriggerLevelMode.DecodeS2 -> {
                (decode.getLevels().get(s2.getSourceCurrent()) as VoltageLevel2).getPix()
            }
        }
    }

    /**
     * Decode modes go through setBusLevel with the bus rather than writing the level entry
     * directly.
     */
    fun setLevelPix(pix: Int) {
        when (mode) {
            TriggerLevelMode.Trigger -> {
                (trigger.getLevels().get(trigger.getSource()) as VoltageLevel2).setLevel(pix)
            }
            TriggerLevelMode.DecodeS1 -> decode.setBusLevel(s1, pix)
            TriggerLevelMode.DecodeS2 -> decode.setBusLevel(s2, pix)
        }
    }

    fun setLevel(level: Double) {
        when (mode) {
            TriggerLevelMode.Trigger -> {
                (trigger.getLevels().get(trigger.getSource()) as VoltageLevel2).setLevel(level)
            }
            TriggerLevelMode.DecodeS1 -> decode.setBusLevel(s1, level)
            TriggerLevelMode.DecodeS2 -> decode.setBusLevel(s2, level)
        }
    }

    /**
     * Each string comes from the same level entry that getLevelPix reads for the mode.
     */
    fun getLevelStr(): String = when (mode) {
        TriggerLevelMode.Trigger -> getTriggerLevelStr()
        TriggerLevelMode.DecodeS1 -> getDecodeS1LevelStr()
        TriggerLevelMode.DecodeS2 -> getDecodeS2LevelStr()
    }

    fun getTriggerLevelStr() =
        (trigger.getLevels().get(trigger.getSource()) as VoltageLevel2).pixToPVolt()

    fun getDecodeS1LevelStr() =
        (decode.getLevels().get(s1.getSourceCurrent()) as VoltageLevel2).pixToPVolt()

    fun getDecodeS2LevelStr(): String =
        (decode.getLevels().get(s2.getSourceCurrent()) as VoltageLevel2).pixToPVolt()

    /**
     * Clamps against the trigger source's level in every mode, including the decode modes.
     */
    fun getLimitPix(pix: Int): Int {
        return (trigger.getLevels().get(trigger.getSource()) as VoltageLevel2).limitPix(pix)
    }

    /**
     * Acts only when the changed channel is the one currently feeding the active level; offset
     * changes on other channels leave it in place.
     */
    fun setLevelFollowOffset(it: ChannelChangeEvent) {
        when (mode) {
            TriggerLevelMode.Trigger -> {
                if (it.channel.getCh() == trigger.getSource()) {
                    val vl = (trigger.getLevels().get(trigger.getSource()) as VoltageLevel2)
                    vl.pixFollowChannelOffset()
                }
            }
            TriggerLevelMode.DecodeS1 -> {
                if (it.channel.getCh() == s1.getSourceCurrent()) {
                    decode.pixFollowChannelOffset(s1)
                }
            }
            TriggerLevelMode.DecodeS2 -> {
                if (it.channel.getCh() == s2.getSourceCurrent()) {
                    decode.pixFollowChannelOffset(s2)
                }
            }
        }
    }

    /**
     * Same channel filter as setLevelFollowOffset, applied to a scale change.
     */
    fun setLevelFollowScale(it: ChannelChangeEvent) {
        when (mode) {
            TriggerLevelMode.Trigger -> {
                if (it.channel.getCh() == trigger.getSource()) {
                    val vl = (trigger.getLevels().get(trigger.getSource()) as VoltageLevel2)
                    vl.pixFollowChannelScale()
                }
            }
            TriggerLevelMode.DecodeS1 -> {
                if (it.channel.getCh() == s1.getSourceCurrent()) {
                    decode.pixFollowChannelScale(s1)
                }
            }
            TriggerLevelMode.DecodeS2 -> {
                if (it.channel.getCh() == s2.getSourceCurrent()) {
                    decode.pixFollowChannelScale(s2)
                }
            }
        }
    }

}
