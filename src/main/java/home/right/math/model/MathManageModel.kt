/*
 * Bridges the scope's acquisition with a math plugin, an FFT plugin and a management plugin, and
 * republishes their events to this model's subscribers as MathChangeType notifications. The init
 * block wires the plugin callbacks and acquisition changes into Reload, ChannelClosed, VertScale
 * and HoriScale notifications. Most properties route reads and writes to the math or FFT plugin
 * according to mathType, which is held as 0 or 1 in the management plugin. Turning math mode on
 * rebuilds the expression from factor1, sign and factor2, so those should be set beforehand. Scale
 * changes clamp an index into the plugin's table and, when vertMode is 0, rescale the vertical
 * offset.
 */
package home.right.math.model

import base.ISubscriber
import base.ModelBase

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.AcquisitionChangeEvent
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.ext.getScaleLabel
import com.brinodex.instr.scope.ext.getScaleLabels
import com.brinodex.plugin.fft.FFTCallbackEvent
import com.brinodex.plugin.fft.FFTPlugin
import com.brinodex.plugin.fft.FFT_HORIZONTAL
import com.brinodex.plugin.fft.FFT_VERTICAL_DB
import com.brinodex.plugin.math.BiOperator
import com.brinodex.plugin.math.ExpressionTransformer
import com.brinodex.plugin.math.InfixExpression
import com.brinodex.plugin.math.KeyHandler
import com.brinodex.plugin.math.MATH_VOLT_BASE
import com.brinodex.plugin.math.MathCallbackEvent
import com.brinodex.plugin.math.MathCallbackType
import com.brinodex.plugin.math.MathComputeResult
import com.brinodex.plugin.math.MathPlugin
import com.brinodex.plugin.math.Variable
import com.brinodex.plugin.math.show
import com.brinodex.util.funcitonal.Consumer
import com.brinodex.plugin.mathmanage.MathManagePlugin

import home.RuntimeConfig
import home.draw.base.GraphMode
import home.right.math.vm.MATHTYPE

class MathManageModel(
    private val scope: ScopeAsImpl,
    private val mathPlugin: MathPlugin,
    val fftPlugin: FFTPlugin,
    private val mathManagePlugin: MathManagePlugin
) : ModelBase<MathChangeType>() {

    init {
        // Only a true result triggers a reload; false is ignored.
        mathManagePlugin.pluginResultHandler = Consumer {
            if (it) {
                notify(MathChangeType.Reload(ReloadType.OTHER))
            }
        }
        // Of the FFT events, only Reset produces a notification.
        fftPlugin.pluginResultHandler = Consumer {
            when (it) {
                is FFTCallbackEvent.Reset -> {
                    notify(MathChangeType.Reload(ReloadType.FFT))
                }
                else -> {}
            }
        }
        mathPlugin.pluginResultHandler = Consumer { event ->
            when (event.type) {
                MathCallbackType.RESET -> {
                    // Exceptions thrown by subscribers during the reload are printed here instead
                    // of propagating into the plugin's callback.
                    try {
                        notify(MathChangeType.Reload(ReloadType.MATH))
                    } catch (ex: Exception) {
                        println("reload error")
                        ex.printStackTrace()
                    }
                }
                MathCallbackType.CHANNELCLOSED -> {
                    // A value below 1, such as 0, reports the channel as closed.
                    notify(MathChangeType.ChannelClosed(event.value < 1))
                }
                MathCallbackType.VOLTBASE -> {
                    notify(MathChangeType.VertScale(event.value))
                }
                else -> {
                }
            }
        }
        // Scale and ZoomScale report the new index only in math mode, while SampleRate and DeepLen
        // recompute the FFT horizontal base in either mode.
        scope.subscribeAcquisitionChanged { event ->
            when ((event as AcquisitionChangeEvent).type) {
                AcquisitionChangeType.Scale -> {
                    if (mathType == MATHTYPE.MATH) {
                        notify(MathChangeType.HoriScale(event.acquisition.scaleIndex))
                    }
                }
                AcquisitionChangeType.ZoomScale -> {
                    if (mathType == MATHTYPE.MATH) {
                        notify(MathChangeType.HoriScale(event.acquisition.navigation.scaleIndex))
                    }
                }
                AcquisitionChangeType.SampleRate -> {
                    setHoriScale()
                }
                AcquisitionChangeType.DeepLen -> {
                    setHoriScale()
                }
                else -> {
                }
            }
        }
        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfig.RuntimeConfigType> {
            override fun notify(type: RuntimeConfig.RuntimeConfigType) {
                when (type) {
                    RuntimeConfig.RuntimeConfigType.GraphMode -> {
                        if (mathType == MATHTYPE.MATH) {
                            if (RuntimeConfig.graphMode == GraphMode.Normal) {
                                horiScale = scope.acquisition.scaleIndex
                            } else {
                                horiScale =
                                    scope.acquisition.navigation.scaleIndex
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Derives the FFT horizontal base from the sample rate and record depth, and resets the base,
     * its original value and the horizontal position together.
     */
    fun setHoriScale() {
        // Depth indices 2 and 3 divide the span by 10 and 100; every other index leaves it
        // undivided.
        val deep = when (scope.acquisition.deepLenIndex) {
            2 -> {
                10
            }
            3 -> {
                100
            }
            else -> {
                1
            }
        }
        val sample = scope.acquisition.sampleRate
        // Takes the first table entry whose value is less than the span plus 1, so the table's
        // declaration order decides the result; for example, sampleRate 1 with depth index 2 gives
        // 1000000 / 20 / 10 = 5000.
        var change = FFT_HORIZONTAL.values().find { it.value - sample * 1000000 / 20 / deep < 1 }
        // Throws NullPointerException when no table entry satisfies the condition.
        change!!
        val index =
            FFT_HORIZONTAL.values().indexOf(change)
        fftPlugin.horiBase = index
        fftPlugin.oriHoriBase = index
        // The horizontal position is five times the chosen entry's value.
        fftPlugin.horiPos = (FFT_HORIZONTAL.values()[index].value * 5).toLong()
        horiScale = index
    }

    /**
     * Converts the infix expression to suffix form, stores the tokens' display text as the
     * plugin's expression, then hands both forms to the plugin for output.
     */
    fun outputByExpression(infix: InfixExpression) {
        val list = mutableListOf<Int>()
        scope.channels.channels.forEach {
            if (it.display) {
                list.add(it.ch)
            }
        }
        val transformer = ExpressionTransformer()
        val suffix = transformer.transform(infix)
        mathPlugin.expression = infix.tokens().show()
        mathPlugin.output(suffix, infix)
    }

    var type: MATHTYPE
        get() = mathType
        set(type) {
        // Switches the other plugin off before turning the chosen one on, so at most one of them
        // is active when this returns.
        when (type) {
            MATHTYPE.FFT -> {
                mathPlugin.switch = false
                fftPlugin.switch = true
            }
            MATHTYPE.MATH -> {
                fftPlugin.switch = false
                mathPlugin.switch = true
                outputByBase()
            }
        }
        // The mode is stored only after the plugins are switched, and the Offset notification is
        // sent before TypeChange.
        mathType = type
        notify(MathChangeType.Offset(0))
        notify(MathChangeType.TypeChange(type))
        }

    var switch: Boolean
        get() = mathManagePlugin.switch
        set(onff) {
        // Off disables both plugins; on enables only the plugin that matches the current mathType.
        mathManagePlugin.switch = onff
        if (onff) {
            if (mathType == MATHTYPE.FFT) {
                mathPlugin.switch = false
                fftPlugin.switch = true
            } else {
                fftPlugin.switch = false
                mathPlugin.switch = true
                outputByBase()
            }
        } else {
            mathPlugin.switch = false
            fftPlugin.switch = false
        }
        notify(MathChangeType.Switch(onff))
        }

    fun setChannelClosed(isClosed: Boolean) {
        notify(MathChangeType.ChannelClosed(isClosed))
    }

    var factor1: Int
        get() = mathPlugin.factor1
        set(f1) {
            mathPlugin.factor1 = f1
        }

    var factor2: Int
        get() = mathPlugin.factor2
        set(f2) {
            mathPlugin.factor2 = f2
        }

    var sign: Int
        get() = mathPlugin.sign
        set(sign) {
            mathPlugin.sign = sign
        }

    var vertScale: Int
        set(scale) {
            if (mathType == MATHTYPE.MATH) {
                mathPlugin.voltbase = scale
            } else {
                fftPlugin.vertBase = scale
            }
        }
        get() {
            return if (mathType == MATHTYPE.MATH) mathPlugin.voltbase else fftPlugin.vertBase
        }

    var horiScale: Int
        set(scale) {
            // Does nothing
        }
        get() {
            // Math mode reports the main scale index in normal graph mode and the navigation scale
            // index otherwise, while FFT mode reports horiBase.
            return if (mathType == MATHTYPE.MATH) {
                if (RuntimeConfig.graphMode == GraphMode.Normal) {
                    scope.acquisition.scaleIndex
                } else {
                    scope.acquisition.navigation.scaleIndex
                }
            } else fftPlugin.horiBase
        }

    var format: Int
        set(format) {
            fftPlugin.format = format
            // Format 0 copies the source channel's scale index into the FFT vertical base, so
            // source must already be set; any other format uses a fixed index of 5.
            if (format == 0) {
                val index = (scope.channels.get(source) as IScopeChannel).scaleIndex
                fftPlugin.oriVertBase = index
                fftPlugin.vertBase = index
            } else {
                fftPlugin.oriVertBase = 5
                fftPlugin.vertBase = 5
            }
            notify(MathChangeType.Reload(ReloadType.ALL))
        }
        get() {
            return fftPlugin.format
        }

    var source: Int
        set(source) {
            fftPlugin.source = source
        }
        get() {
            return fftPlugin.source
        }

    var window: Int
        set(wind) {
            fftPlugin.window = wind
        }
        get() {
            return fftPlugin.window
        }

    /**
     * Subtracts range from the active table index, so a positive range moves to a lower index, and
     * clamps the result to the table's bounds.
     */
    fun changeVoltbase(range: Int) {
        var voltBase: Int
        if (mathType == MATHTYPE.MATH) {
            voltBase = mathPlugin.voltbase
            voltBase -= range
            if (voltBase < 0) {
                voltBase = 0
            }
            if (voltBase >= MATH_VOLT_BASE.values().size) {
                voltBase = MATH_VOLT_BASE.values().size - 1
            }
            // The offset is scaled by the old entry's value divided by the new one, so it must be
            // computed before the volt base is overwritten; for example, going from value 2 to
            // value 1 doubles the offset.
            if (isVertMode()) {
                mathPlugin.offset =
                    mathPlugin.offset * (MATH_VOLT_BASE.values()[mathPlugin.voltbase].value / MATH_VOLT_BASE.values()[voltBase].value)
                        .toFloat()
                notify(MathChangeType.Offset(0))
            }
            // Dispatching through the plugin's handler turns this into a VertScale notification
            // via the init mapping.
            mathPlugin.pluginResultHandler?.accept(MathCallbackEvent(MathCallbackType.VOLTBASE, voltBase))
            mathPlugin.voltbase = voltBase
        } else {
            voltBase = fftPlugin.vertBase
            voltBase -= range
            if (voltBase < 0) {
                voltBase = 0
            }
            if (voltBase >= FFT_VERTICAL_DB.values().size) {
                voltBase = FFT_VERTICAL_DB.values().size - 1
            }
            if (isVertMode()) {
                // Applies the same ratio rescaling to the FFT vertical position, using the
                // vertical base it still holds.
                fftPlugin.vertPos = (fftPlugin.vertPos) * (FFT_VERTICAL_DB.values()[fftPlugin.vertBase].value / FFT_VERTICAL_DB.values()[voltBase].value).toFloat()
                notify(MathChangeType.Offset(0))
            }
            mathPlugin.pluginResultHandler?.accept(MathCallbackEvent(MathCallbackType.VOLTBASE, voltBase))
            fftPlugin.vertBase = voltBase
        }
        notify(MathChangeType.VertScale(voltBase))
    }

    fun moveVerticalOffset(range: Int) {
        if (mathType == MATHTYPE.MATH) {
            val offset = mathPlugin.offset
            // One offset unit per 50 steps, so a range of 25 adds 0.5.
            mathPlugin.offset = offset + (range / 50.0).toFloat()
            notify(MathChangeType.Offset(0))
        } else {
            val offset = fftPlugin.vertPos
            fftPlugin.vertPos = offset + (range / 50.0).toFloat()
            notify(MathChangeType.Offset(0))
        }
    }

    fun moveHorizontalOffset(moveRange: Int) {
        fftPlugin.moveHorizontalOffset(moveRange)
        notify(MathChangeType.Offset(0))
    }

    /**
     * Moves the FFT horizontal base opposite to range and clamps it to the table's index range,
     * then reports the new index.
     */
    fun horizontalScaleChange(range: Int) {
        var index = fftPlugin.horiBase
        index -= range
        if (index < 0) {
            index = 0
        }
        if (index >= FFT_HORIZONTAL.values().size - 1) {
            index = FFT_HORIZONTAL.values().size - 1
        }
        fftPlugin.horiBase = index
        notify(MathChangeType.HoriScale(index))
    }

    val offset: Int
        get() = if (mathType == MATHTYPE.MATH) {
            mathPlugin.getOffsetPix()
        } else {
            fftPlugin.getOffsetPix()
        }

    val unit: String
        get() = mathPlugin.getUnit()

    val veritStr: String
        get() = if (mathType == MATHTYPE.MATH) {
            getScaleLable()
        } else {
            fftPlugin.veriLable
        }

    /**
     * In math mode the label follows the same normal-versus-navigation choice as horiScale, and in
     * FFT mode it is the string of the current horizontal table entry.
     */
    val horiStr: String
        get() = if (mathType == MATHTYPE.MATH) {
            val acquisition = scope.acquisition
            if (RuntimeConfig.graphMode == GraphMode.Normal) {
                acquisition.getScaleLabel()
            } else {
                acquisition.getScaleLabel(acquisition.navigation.scaleIndex)
            }
        } else {
            FFT_HORIZONTAL.values()[fftPlugin.horiBase].str
        }

    fun getScaleLable(): String {
        val mathUnit = mathPlugin.getUnit()
        // Indexes MATH_VOLT_BASE with vertScale, which assumes math mode is active.
        return MATH_VOLT_BASE.values()[vertScale].str + mathUnit
    }

    /**
     * Both scale methods return false without changing anything when the index is already at the
     * end of its range.
     */
    fun upScale(): Boolean {
        return if (mathType == MATHTYPE.MATH) {
            mathUpScale()
        } else {
            fftUpScale()
        }
    }

    fun downScale(): Boolean {
        return if (mathType == MATHTYPE.MATH) {
            mathDownScale()
        } else {
            fftDownScale()
        }
    }

    fun mathDownScale(): Boolean {
        // Checks one step lower, then changeVoltbase(1) applies that same one-step decrease.
        var voltBase = mathPlugin.voltbase
        voltBase -= 1
        if (voltBase < 0) {
            return false
        }
        changeVoltbase(1)
        return true
    }

    fun mathUpScale(): Boolean {
        // Checks one step higher, then changeVoltbase(-1) applies that same one-step increase.
        var voltBase = mathPlugin.voltbase
        voltBase += 1
        if (voltBase >= MATH_VOLT_BASE.values().size) {
            return false
        }
        changeVoltbase(-1)
        return true
    }

    fun fftUpScale(): Boolean {
        // In FFT mode, scaling up lowers the vertical base index.
        var voltBase = fftPlugin.vertBase
        voltBase -= 1
        if (voltBase < 0) {
            return false
        }
        changeVoltbase(1)
        return true
    }

    fun fftDownScale(): Boolean {
        var voltBase = fftPlugin.vertBase
        voltBase += 1
        // The upper bound comes from the source channel's scale label count, and changeVoltbase
        // then also clamps to the FFT_VERTICAL_DB table.
        if (voltBase >= scope.channels.get(source).getScaleLabels().size) {
            return false
        }
        changeVoltbase(-1)
        return true
    }

    /**
     * Builds the two-operand expression factor1, operator, factor2 and outputs it; for example,
     * factor1 1, sign 2 and factor2 2 yield source 1 multiplied by source 2.
     */
    fun outputByBase() {
        val f1 = factor1
        val f2 = factor2
        val key = KeyHandler()
        key.press(Variable.SourceVariable(f1))
        val sign = sign
        key.press(
            when (sign) {
                0 -> BiOperator.PLUS
                1 -> BiOperator.MINUS
                2 -> BiOperator.MULTIPLY
                else -> {
                    BiOperator.DIVIDE
                }
            }
        )
        key.press(Variable.SourceVariable(f2))
        val infix = key.makeInfixExpression()
        outputByExpression(infix)
    }

    var vertMode: Int
        set(mode) {
            mathManagePlugin.vertMode = mode
        }
        get() {
            return mathManagePlugin.vertMode
        }

    /**
     * Offset rescaling on scale changes happens only when vertMode is 0.
     */
    fun isVertMode(): Boolean {
        return vertMode == 0
    }

    var mathType: MATHTYPE
        set(type) {
            // The management plugin keeps the mode as 0 for MATH and 1 for FFT; on reading, any
            // nonzero value counts as FFT.
            mathManagePlugin.mathType = if (type == MATHTYPE.MATH) 0 else 1
        }
        get() {
            return if (mathManagePlugin.mathType == 0) {
                MATHTYPE.MATH
            } else {
                MATHTYPE.FFT
            }
        }

    /**
     * Returns the cached result of the active mode's plugin, which may be null.
     */
    fun getMathCacheStore(): MathComputeResult? {
        return if (mathType == MATHTYPE.MATH) mathPlugin.mathCacheStore else fftPlugin.mathCacheStore
    }

}
