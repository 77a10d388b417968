package com.brinodex.impl

import com.brinodex.instr.scope.ext.pixVoltageDouble_pV
import com.brinodex.instr.scope.trigger.VoltageLevel2
import com.brinodex.util.convert.UnitConvert
import kotlin.math.roundToInt

/**
 * A trigger or bus level on source [source]. pix is in vertical pixels from the screen centre,
 * like the channel offset; levelVolt is in pV. For a channel source the voltage is
 * (pix - offset) * volts per pixel, negated while the channel is inverted; a source past the
 * channels (external) uses the option's external volts per pixel around 0. setLevel posts through
 * [notify].
 */
class VoltageLevelImpl internal constructor(
    override var source: Int,
    private val scope: ScopeAsImpl,
    private val notify: () -> Unit
) : VoltageLevel2 {
    @Volatile
    override var pix: Int = 150

    @Volatile
    override var levelVolt: Double = 0.0

    init {
        levelVolt = pixToPVoltDouble()
    }

    private val channel get() = scope.channels.channels.getOrNull(source)

    private fun voltPerPix(): Double = channel?.pixVoltageDouble_pV ?: scope.options.extTrigVolPerPixel.toDouble()

    private fun sign(): Int = if (channel?.reverse == true) -1 else 1

    private fun offsetPix(): Int = channel?.offset ?: 0

    private fun toVolt(pix: Int): Double = sign() * (pix - offsetPix()) * voltPerPix()

    override fun pixToPVolt(pix: Int): String =
        UnitConvert.getVoltageLabel_pU(toVolt(pix)) + (channel?.unit?.name ?: "V")

    override fun pixToPVolt(): String = pixToPVolt(pix)

    override fun pixToPVoltDouble(): Double = toVolt(pix)

    override fun pVoltToPix(level: Double): Int = offsetPix() + (sign() * level / voltPerPix()).roundToInt()

    override fun setLevel(level: Double) {
        pix = limitPix(pVoltToPix(level))
        levelVolt = level
        notify()
    }

    override fun setLevel(pix: Int) {
        this.pix = limitPix(pix)
        levelVolt = pixToPVoltDouble()
        notify()
    }

    override fun limitPix(value: Int): Int =
        value.coerceIn(-scope.options.halfMaxVerticalScreen, scope.options.halfMaxVerticalScreen)

    /**
     * The channel offset moved: the level keeps its voltage, so its pixel moves along.
     */
    override fun pixFollowChannelOffset() = follow()

    /**
     * The channel's volts per pixel changed: the level keeps its voltage, and as its division value
     * changed it is posted.
     */
    override fun pixFollowChannelScale() {
        follow()
        notify()
    }

    internal fun follow() {
        pix = limitPix(pVoltToPix(levelVolt))
    }
}
