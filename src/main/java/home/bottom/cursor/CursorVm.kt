/*
 * Rebuilds the cursor read-out whenever any measurement it depends on changes. Change notices come
 * from the cursor model, RuntimeConfig, the scope's acquisition and channels, and the reference
 * and math models. Each notice that matters calls loadData, which reads the cursor type and
 * positions on the main dispatcher. It then sends the whole read-out as one list of events. The
 * only event sent on its own is the selected channel.
 */
package home.bottom.cursor

import base.BaseViewModel
import base.ColorConstant
import base.ISubscriber
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.cursor.CursorTypeChoose
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.ChannelChangeType
import home.RuntimeConfig
import home.RuntimeConfig.RuntimeConfigType
import home.bottom.phasescale.PhaseScaleModel
import home.right.math.model.MathChangeType
import home.right.math.model.MathManageModel
import home.right.reference.ReferenceChangeType
import home.right.reference.ReferenceModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * View model of the cursor read-out (Y1, Y2, ΔY, X1, X2, ΔX, 1/ΔX) in the selected channel's
 * colour. The read-out is built again whenever the cursors, the selected channel, the graph mode
 * or the scale or offset it is measured against change.
 */
class CursorVm(
    private val cursorModel: CursorModel,
    private val referenceModel: ReferenceModel,
    private val mathManageModel: MathManageModel,
    private val phaseScaleModel: PhaseScaleModel,
    private val cursorInfoBuilder: CursorInfoBuilder,
) : BaseViewModel() {

    /**
     * Each emission is a list, so loadData delivers the open state, colour, axis flags and all
     * seven values together.
     */
    private val _viewEvents: MutableSharedFlow<List<CursorEvent>> = SharedFlowEvents()
    val viewEvents: SharedFlow<List<CursorEvent>> = _viewEvents.asSharedFlow()

    init {
        cursorModel.registerSubscriber(object : ISubscriber<CursorChangeType> {
            override fun notify(type: CursorChangeType) {
                // Pressing or releasing a line changes no value, so it is the one cursor change
                // that does not rebuild the read-out.
                if (type != CursorChangeType.PressState) loadData()
            }
        })
        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfigType> {
            override fun notify(type: RuntimeConfigType) {
                if (type == RuntimeConfigType.SelectedChannel) {
                    // The new channel goes out first, and both kinds of RuntimeConfig notice then
                    // rebuild the read-out, because its colour and scale follow the selected
                    // channel.
                    emit(CursorEvent.UpdateSelectedChannel(RuntimeConfig.selectedChannel))
                }
                loadData()
            }
        })
        cursorModel.scope.subscribeAcquisitionChanged {
            when (it.type) {
                // Only the timebase and offset of the main and zoomed windows, or All, change what
                // X1, X2 and ΔX mean. Run, Stop and the other acquisition changes are ignored.
                AcquisitionChangeType.Scale, AcquisitionChangeType.Offset, AcquisitionChangeType.ZoomScale,
                AcquisitionChangeType.ZoomOffset, AcquisitionChangeType.All -> loadData()
                else -> {}
            }
        }
        cursorModel.scope.subscribeChannelChanged {
            when (it.type) {
                // A probe attenuation change alters the volts behind each pixel, so it rebuilds
                // like a scale or offset change.
                ChannelChangeType.Scale, ChannelChangeType.Offset, ChannelChangeType.ProbeAttenuation -> loadData()
                else -> {}
            }
        }
        referenceModel.registerSubscriber(object : ISubscriber<ReferenceChangeType> {
            override fun notify(type: ReferenceChangeType) {
                // A reference's vertical and horizontal scale and offset changes rebuild the
                // read-out. Reloads and control-channel changes are not handled here.
                when (type) {
                    is ReferenceChangeType.VerScaleChange, is ReferenceChangeType.VerOffsetChange,
                    is ReferenceChangeType.HorScaleChange, is ReferenceChangeType.HorOffsetChange -> loadData()
                    else -> {}
                }
            }
        })
        mathManageModel.registerSubscriber(object : ISubscriber<MathChangeType> {
            override fun notify(type: MathChangeType) {
                // Type changes are handled too, alongside the math wave's scales and offset.
                when (type) {
                    is MathChangeType.VertScale, is MathChangeType.HoriScale, is MathChangeType.Offset,
                    is MathChangeType.TypeChange -> loadData()
                    else -> {}
                }
            }
        })
    }

    fun onDispatch(intent: CursorIntent) {
        when (intent) {
            CursorIntent.LoadData -> loadData()
        }
    }

    /** Built when the events go out, from the state of that moment. */
    private fun loadData() {
        coroutineScope.launch(Dispatchers.Main) {
            val type = cursorModel.getCursorType()
            val info = cursorInfoBuilder.buildNormalCursorInfo(cursorModel.getCursorLocalData())
            // XAxial gives X on and Y off, YAxial the reverse, and XAndY both on. With both
            // switches off, the kept type still sets these flags, while IsCursorOpen is false.
            _viewEvents.setEvent(
                CursorEvent.IsCursorOpen(cursorModel.getCursorSwitch()),
                CursorEvent.TextColor(ColorConstant.getColorByChannelType(RuntimeConfig.selectedChannel)),
                CursorEvent.isXOn(type != CursorTypeChoose.YAxial),
                CursorEvent.isYOn(type != CursorTypeChoose.XAxial),
                CursorEvent.x1(info.x1),
                CursorEvent.x2(info.x2),
                CursorEvent.deltaX(info.deltaX),
                CursorEvent.fractionOfDeltaX(info.fractionOfDeltaX),
                CursorEvent.y1(info.y1),
                CursorEvent.y2(info.y2),
                CursorEvent.deltaY(info.deltaY),
            )
        }
    }

    /**
     * Launched like loadData, so a single event waits behind any rebuild already queued on the
     * main dispatcher.
     */
    private fun emit(event: CursorEvent) {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(event)
        }
    }
}
