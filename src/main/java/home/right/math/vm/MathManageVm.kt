/*
 * Turns math-channel intents into MathManageModel updates and pushes the resulting values to the
 * view through viewEvents on the main thread. Each setter writes the model first and then
 * re-dispatches the matching getter intent, so every change is echoed back as an event; some
 * setters also call outputByBase or update RuntimeConfig. The init block subscribes to the model,
 * RuntimeConfig and ScaleModel, so reloads, scale changes, graph-mode changes and acquisition zoom
 * made elsewhere also re-emit the affected values. Construction ends with a full reload that
 * publishes every value once.
 */
package home.right.math.vm

import base.BaseViewModel
import base.ISubscriber

import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.instr.scope.AcquisitionChangeType

import home.RuntimeConfig
import home.RuntimeConfig.RuntimeConfigType
import home.bottom.ScaleModel
import home.draw.widget.ChannelType
import home.right.math.MathEvent
import home.right.math.MathIntent
import home.right.math.MathIntent.*
import home.right.math.model.MathChangeType
import home.right.math.model.MathManageModel
import home.right.math.model.ReloadType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class MathManageVm(

    val model: MathManageModel,

    private val scaleModel: ScaleModel

) : BaseViewModel() {

    /**
     * Only this class emits into the mutable flow; the view collects the read-only viewEvents
     * exposed below.
     */
    private val _viewEvents = SharedFlowEvents<List<MathEvent>>()
    val viewEvents: SharedFlow<List<MathEvent>> = _viewEvents.asSharedFlow()

    /**
     * Getter intents launch a coroutine on Main that reads the model property when it runs, not
     * when dispatched, so two quick setter calls can both emit the later value. Setter intents
     * mutate the model synchronously before that launch.
     */
    fun onDispatch(intent: MathIntent) {
        when (intent) {
            GetHoriStr -> {
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(MathEvent.UpdateHoriStr(model.horiStr)) }
            }

            GetVeriMode -> {
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(MathEvent.UpdateVeriMode(model.vertMode)) }
            }

            GetWindow -> {
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(MathEvent.UpdateWindow(model.window)) }
            }

            GetSource -> {
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(MathEvent.UpdateSource(model.source)) }
            }

            GetFormat -> {
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(MathEvent.UpdateFormat(model.format)) }
            }

            // The vertical string depends on the vertical scale, so it is re-emitted after the
            // model steps the scale down.
            DownScale -> {
                model.downScale()
                onDispatch(GetVeritStr)
            }

            is SetVertScale -> {
                // Reached directly and also from the model's VertScale notification, so the stored
                // scale and the displayed string stay in step.
                model.vertScale = intent.vertScale
                onDispatch(GetVeritStr)
            }

            GetFactor1 -> {
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(MathEvent.UpdateFactor1(model.factor1)) }
            }

            GetFactor2 -> {
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(MathEvent.UpdateFactor2(model.factor2)) }
            }

            GetSign -> {
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(MathEvent.UpdateSign(model.sign)) }
            }

            GetMathDisplay -> {
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(MathEvent.UpdateSwitch(model.switch)) }
            }

            GetMathType -> {
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(MathEvent.UpdateMathType(model.mathType)) }
            }

            GetVeritStr -> {
                coroutineScope.launch(Dispatchers.Main) { _viewEvents.setEvent(MathEvent.UpdateVeritStr(model.veritStr)) }
            }

            UpScale -> {
                model.upScale()
                onDispatch(GetVeritStr)
            }

            is SetFactor1 -> {
                // outputByBase runs before the getter so the model has recomputed from the new
                // factor before the view is updated; the same order holds for factor2 and sign.
                model.factor1 = intent.factor1
                model.outputByBase()
                onDispatch(GetFactor1)
            }

            is SetFactor2 -> {
                model.factor2 = intent.factor2
                model.outputByBase()
                onDispatch(GetFactor2)
            }

            is SetFormat -> {
                // A format change also alters the vertical string, so both events are emitted.
                model.format = intent.format
                onDispatch(GetFormat)
                onDispatch(GetVeritStr)
            }

            is SetHori -> {
                model.horiScale = intent.scale
                onDispatch(GetHoriStr)
            }

            is SetMathDisplay -> {
                model.switch = intent.display
                onDispatch(GetMathDisplay)
                // The open state is also written to RuntimeConfig so other parts reading channel
                // state see the math channel as open or closed.
                RuntimeConfig.setChannelOpenState(ChannelType.Math, intent.display)
            }

            is SetMathType -> {
                // The math type affects both axis strings, so the type plus vertical and
                // horizontal strings are re-emitted.
                model.type = intent.type
                onDispatch(GetMathType)
                onDispatch(GetVeritStr)
                onDispatch(GetHoriStr)
            }

            is SetSign -> {
                model.sign = intent.sign
                model.outputByBase()
                onDispatch(GetSign)
            }

            is SetSource -> {
                model.source = intent.source
                onDispatch(GetSource)
            }

            is SetVeriMode -> {
                model.vertMode = intent.veriMode
                onDispatch(GetVeriMode)
            }

            is SetWindow -> {
                model.window = intent.window
                onDispatch(GetWindow)
            }

            ExamineSwitch -> {
                // Re-apply an open math channel by switching it off and on again
                if (model.switch) {
                    // When the channel is closed nothing is toggled and no event is emitted.
                    model.switch = false
                    model.switch = true
                }


            }
        }
    }

    init {
        // Runs before any subscription so RuntimeConfig's channel state matches the model from the
        // start.
        onDispatch(SetMathDisplay(model.switch))
        // VertScale and HoriScale notifications go through the setter intents rather than plain
        // getters, so the scale is stored in the model and re-emitted; any other change type is
        // ignored.
        model.registerSubscriber(object : ISubscriber<MathChangeType> {
            override fun notify(type: MathChangeType) {
                when (type) {
                    is MathChangeType.Reload -> {
                        reload(type.info)
                    }

                    is MathChangeType.VertScale -> {
                        onDispatch(SetVertScale(type.scale))
                    }

                    is MathChangeType.HoriScale -> {
                        onDispatch(SetHori(type.scale))
                    }

                    else -> {}
                }

            }

        })

        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfigType> {
            override fun notify(type: RuntimeConfigType) {
                when (type) {
                    // A graph mode change only affects the horizontal string.
                    RuntimeConfigType.GraphMode -> {
                        onDispatch(GetHoriStr)
                    }

                    else -> {}
                }
            }

        })

        scaleModel.registerSubscriber(object : ISubscriber<AcquisitionChangeType> {
            override fun notify(type: AcquisitionChangeType) {
                when (type) {
                    // Both a timebase scale change and a zoom scale change alter the horizontal
                    // string.
                    AcquisitionChangeType.Scale, AcquisitionChangeType.ZoomScale -> {
                        onDispatch(GetHoriStr)
                    }

                    else -> {}
                }
            }

        })


        // Publishes every value once so the view starts in sync with the model.
        reload(ReloadType.ALL)
    }

    /**
     * Always re-asserts the display state first, then emits one group of values. For example FFT
     * emits format, source and window; ALL emits the union of the MATH, FFT and OTHER groups.
     */
    private fun reload(type: ReloadType) {
        onDispatch(SetMathDisplay(model.switch))
        when (type) {
            ReloadType.MATH -> {
                onDispatch(GetFactor1)
                onDispatch(GetFactor2)
                onDispatch(GetSign)
                onDispatch(GetVeritStr)
                onDispatch(GetHoriStr)
            }

            ReloadType.FFT -> {
                onDispatch(GetFormat)
                onDispatch(GetSource)
                onDispatch(GetWindow)
            }

            ReloadType.OTHER -> {
                onDispatch(GetMathDisplay)
                onDispatch(GetMathType)
                onDispatch(GetVeriMode)
            }

            ReloadType.ALL -> {
                onDispatch(GetFormat)
                onDispatch(GetSource)
                onDispatch(GetWindow)
                onDispatch(GetFactor1)
                onDispatch(GetFactor2)
                onDispatch(GetSign)
                onDispatch(GetMathDisplay)
                onDispatch(GetMathType)
                onDispatch(GetVeriMode)
                onDispatch(GetVeritStr)
                onDispatch(GetHoriStr)
            }
        }
    }
}
