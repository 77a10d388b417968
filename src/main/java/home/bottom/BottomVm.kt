package home.bottom

import base.BaseViewModel
import base.ISubscriber
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.ProgressEvent
import home.RuntimeConfig
import home.RuntimeConfig.RuntimeConfigType
import home.bottom.cursor.CursorChangeType
import home.bottom.cursor.CursorModel
import home.right.math.model.MathChangeType
import home.right.math.model.MathManageModel
import home.right.math.vm.MATHTYPE
import home.right.reference.ReferenceChangeType
import home.right.reference.ReferenceModel
import home.right.reference.getChannelHorScaleLabel
import home.right.trigger.TriggerLevelModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import utils.LocalizationManager
import utils.UsbConnect
import utils.isMathChannel
import utils.isRefChannel

/**
 * View model of the bottom bar: arrows, cursor switches, timebase, Single, Run/Stop and Auto. The
 * timebase acts on the selected channel's kind: a reference or an FFT has its own horizontal scale,
 * the channels and the Math wave share the scope's.
 */
class BottomVm(
    private val bottomModel: BottomModel,
    private val referenceModel: ReferenceModel,
    private val mathManageModel: MathManageModel,
    private val scaleModel: ScaleModel,
    private val triggerLevelModel: TriggerLevelModel,
    private val cursorModel: CursorModel,
) : BaseViewModel() {

    private val _viewStates: MutableStateFlow<BottomState> = MutableStateFlow(BottomState.AcqStatus(bottomModel.runStatus))
    val viewStates: StateFlow<BottomState> = _viewStates.asStateFlow()

    private val _viewEvents: MutableSharedFlow<List<BottomEvent>> = SharedFlowEvents()
    val viewEvents: SharedFlow<List<BottomEvent>> = _viewEvents.asSharedFlow()

    /**
     * True after the trigger-level slider was used: the arrows then move the trigger level. Using
     * the timebase makes them move the horizontal offset again.
     */
    private var vertical = false

    init {
        scaleModel.registerSubscriber(object : ISubscriber<AcquisitionChangeType> {
            override fun notify(type: AcquisitionChangeType) {
                when (type) {
                    AcquisitionChangeType.Scale, AcquisitionChangeType.ZoomScale,
                    AcquisitionChangeType.ScaleModeSwitch -> emitScaleLabel()
                    AcquisitionChangeType.Scan, AcquisitionChangeType.Type -> emitScanMode()
                    AcquisitionChangeType.Run, AcquisitionChangeType.Stop,
                    AcquisitionChangeType.State -> updateStatus()
                    AcquisitionChangeType.All -> {
                        emitScaleLabel()
                        emitScanMode()
                        updateStatus()
                    }
                    else -> {}
                }
            }
        })
        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfigType> {
            override fun notify(type: RuntimeConfigType) {
                emitScaleLabel()
            }
        })
        referenceModel.registerSubscriber(object : ISubscriber<ReferenceChangeType> {
            override fun notify(type: ReferenceChangeType) {
                when (type) {
                    is ReferenceChangeType.HorScaleChange, ReferenceChangeType.ControlChannelChange,
                    ReferenceChangeType.ReloadData -> emitScaleLabel()
                    else -> {}
                }
            }
        })
        mathManageModel.registerSubscriber(object : ISubscriber<MathChangeType> {
            override fun notify(type: MathChangeType) {
                when (type) {
                    is MathChangeType.HoriScale, is MathChangeType.TypeChange,
                    is MathChangeType.Reload -> emitScaleLabel()
                    else -> {}
                }
            }
        })
        cursorModel.registerSubscriber(object : ISubscriber<CursorChangeType> {
            override fun notify(type: CursorChangeType) {
                when (type) {
                    CursorChangeType.Switch, CursorChangeType.Type,
                    CursorChangeType.ReloadData -> emit(BottomEvent.CursorReload)
                    else -> {}
                }
            }
        })
    }

    fun onDispatch(intent: BottomIntent) {
        when (intent) {
            BottomIntent.GetUpdateScaleLabel -> emitScaleLabel()
            BottomIntent.ConvergeHorizontal -> stepHorizontalScale(1)
            BottomIntent.ExpandHorizontal -> stepHorizontalScale(-1)
            BottomIntent.GetHorScaleSelectedIndex -> emit(BottomEvent.HorScaleSelectedIndex(scaleModel.pickerIndex))
            is BottomIntent.HorScaleSelected -> {
                scaleModel.selectByPickerIndex(intent.index)
                setVertical(false)
                emitScaleLabel()
            }
            BottomIntent.Auto -> autoset()
            BottomIntent.RunStatus -> {
                bottomModel.runStop()
                updateStatus()
            }
            BottomIntent.Single -> {
                bottomModel.single()
                updateStatus()
            }
            BottomIntent.FirstBtnClick -> moveByArrow(1)
            BottomIntent.SecondBtnClick -> moveByArrow(-1)
            BottomIntent.SetOrientation -> emit(BottomEvent.UpdateOrientation(vertical))
            BottomIntent.SetTriggerAdapter -> setVertical(true)
            is BottomIntent.HorCursorCheck -> cursorModel.setXSwitch(intent.check)
            is BottomIntent.VerCursorCheck -> cursorModel.setYSwitch(intent.check)
        }
    }

    /** The horizontal (X) cursors are switched on. */
    fun isHorCursorOpen(): Boolean = cursorModel.isXSwitch()

    /** The vertical (Y) cursors are switched on. */
    fun isVerCursorOpen(): Boolean = cursorModel.isYSwitch()

    /** Makes the acquisition run, e.g. after a saved setup was loaded. */
    fun run() {
        bottomModel.run()
        updateStatus()
    }

    /** [step] 1 is the next slower timebase (converge), -1 the next faster (expand). */
    private fun stepHorizontalScale(step: Int) {
        val selected = RuntimeConfig.selectedChannel
        when {
            selected.isRefChannel() ->
                if (step > 0) referenceModel.convergeHorizontal() else referenceModel.expandHorizontal()
            // the FFT's frequency scale runs from the widest down, so converging lowers its index
            selected.isMathChannel() && mathManageModel.mathType != MATHTYPE.MATH ->
                mathManageModel.horizontalScaleChange(step)
            else -> scaleModel.stepScale(step)
        }
        setVertical(false)
        emitScaleLabel()
    }

    /**
     * One pixel per tap. [direction] 1 is ↑ or ←, -1 is ↓ or →: up raises the trigger level, right
     * moves the wave to the right as dragging it does.
     */
    private fun moveByArrow(direction: Int) {
        if (vertical) {
            triggerLevelModel.levelPix = triggerLevelModel.getLimitPix(triggerLevelModel.levelPix + direction)
            return
        }
        val selected = RuntimeConfig.selectedChannel
        when {
            selected.isRefChannel() -> referenceModel.moveHorizontalOffset(direction)
            selected.isMathChannel() && mathManageModel.mathType != MATHTYPE.MATH ->
                mathManageModel.moveHorizontalOffset(direction)
            else -> scaleModel.moveOffset(direction.toLong())
        }
    }

    private fun setVertical(value: Boolean) {
        if (vertical == value) return
        vertical = value
        emit(BottomEvent.UpdateOrientation(value))
    }

    /**
     * The progress arrives from the device thread: the first report blocks the screen
     * (Auto(false, 0)), each step shows its progress, the end releases it (Auto(false, 100)).
     * Without a device nothing would report, so the bar says so instead.
     */
    private fun autoset() {
        if (UsbConnect.io == null) {
            emit(BottomEvent.AutoMessage(LocalizationManager.getString("msgNullModeAutoFail")))
            return
        }
        bottomModel.autoset {
            when (this) {
                is ProgressEvent.ConfirmMax -> emit(BottomEvent.Auto(false, 0))
                is ProgressEvent.Progress -> emit(BottomEvent.Auto(true, progress))
                is ProgressEvent.Finish -> {
                    emit(BottomEvent.Auto(false, 100))
                    emitScaleLabel()
                }
            }
        }
    }

    private fun updateStatus() {
        _viewStates.value = BottomState.AcqStatus(bottomModel.runStatus)
    }

    private fun emitScanMode() = emit(BottomEvent.UpdateScanMode(scaleModel.scanMode))

    /** The label is read when the event goes out, so it follows the latest change. */
    private fun emitScaleLabel() {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(BottomEvent.UpdateScaleLabel(scaleLabel()))
        }
    }

    private fun scaleLabel(): String {
        val selected = RuntimeConfig.selectedChannel
        return when {
            selected.isRefChannel() -> referenceModel.getChannelHorScaleLabel()
            selected.isMathChannel() -> mathManageModel.horiStr
            else -> scaleModel.scaleLabel
        }
    }

    private fun emit(event: BottomEvent) {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(event)
        }
    }
}
