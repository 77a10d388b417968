/*
 * Keeps one graph view model per drawn element, loaded from the scope, the models and
 * RuntimeConfig. The init block loads everything once and then subscribes to each source. Every
 * handler reloads only the affected view models and then calls changed with the DataType values it
 * touched. changed passes each type to every registered listener. A listener added after
 * construction sees only changes made after it was added. setScaleMode is the one write path, and
 * it goes to RuntimeConfig and the scope's acquisition.
 */
package home.draw.graph

import androidx.compose.ui.text.TextMeasurer
import base.ISubscriber
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.ChannelChangeType
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.ext.navigationMainWindowParam
import com.brinodex.plugin.display.DisplayChangeType
import com.brinodex.plugin.phasescale.PhaseScaleChangeType
import com.brinodex.vds.domain.BusData
import home.RuntimeConfig
import home.bottom.cursor.CursorChangeType
import home.bottom.cursor.CursorModel
import home.bottom.cursor.CursorVm
import home.bottom.phasescale.PhaseScaleVm
import home.draw.base.GraphMode
import home.draw.waveformmodel.WaveformModelManager
import home.draw.waveformscope.datacenter.DataType
import home.draw.widget.ChannelType
import home.right.channel.ChannelVm
import home.right.math.model.MathChangeType
import home.right.math.vm.MathManageVm
import home.right.reference.ReferenceChangeType
import home.right.reference.ReferenceVm
import home.right.trigger.TriggerLevelChangeEvent
import home.right.trigger.TriggerLevelModel
import home.right.trigger.TriggerVm
import home.top.menu.display.DisplayModel
import home.top.menu.display.DisplayVm
import java.util.concurrent.CopyOnWriteArrayList
import org.koin.java.KoinJavaComponent.get

/**
 * The drawing side's view of the scope model: one small view model per drawn thing, loaded from the
 * scope, the models and the plug-ins and kept current by their change events. Every reload is
 * reported to the data-change listeners under the [DataType] it touches.
 */
class GraphViewModel(
    val scope: ScopeAsImpl,
    val textMeasurer: TextMeasurer,
    val displayVm: DisplayVm,
    val channelVm: ChannelVm,
    val triggerVm: TriggerVm,
    val referenceVm: ReferenceVm,
    val mathManageVm: MathManageVm,
    val phaseScaleVm: PhaseScaleVm,
    val cursorVm: CursorVm,
) {
    /**
     * get resolves right away during construction, so Koin must already be started when this class
     * is built.
     */
    val triggerLevelModel: TriggerLevelModel = get(TriggerLevelModel::class.java)
    val cursorModel: CursorModel = get(CursorModel::class.java)
    private val displayModel: DisplayModel = get(DisplayModel::class.java)
    /**
     * These getters read the view model's model on each access rather than keeping the first one.
     */
    val referenceModel get() = referenceVm.refModel
    val mathManageModel get() = mathManageVm.model
    val phaseScaleModel get() = phaseScaleVm.model

    /**
     * Mirrors [RuntimeConfig.graphMode].
     */
    val graphMode: GraphMode?
        get() = RuntimeConfig.graphMode

    /**
     * List position equals the channel number. Channel events look the model up by it.channel.ch,
     * and getOrNull skips a number past the end.
     */
    val scopeChannelGraphVMs: List<ChannelGraphVM> = List(ChannelType.NormalChannels.size) { ChannelGraphVM(it) }
    val refChannelGraphVMs: List<ReferenceGraphVM> = List(ChannelType.Refs.size) { ReferenceGraphVM(it) }
    val horizontalGraphVM = HorizontalGraphVM()
    val triggerGraphVM = TriggerGraphVM()
    val mathGraphVM = MathGraphVM()
    val backgroundGraphVM = BackgroundGraphVM()
    val cursorGraphVM = CursorGraphVM()
    val phaseScaleGraphVM = PhaseScaleGraphVM(textMeasurer)
    val busDataGraphVM = BusDataGraphVM(textMeasurer)

    /**
     * Built once from the chartDefine, FFT plug-in and reference model present at construction
     * time.
     */
    val waveformModelManager = WaveformModelManager(
        scope, RuntimeConfig.chartDefine, mathManageModel.fftPlugin, referenceModel
    )
    val waveformGraphVM = WaveformGraphVM(
        waveformModelManager.channelWaveformModel,
        waveformModelManager.refWaveformModel,
        waveformModelManager.computedWaveformModel
    )

    /**
     * Declared before init, so it exists before any subscription can fire. Copy-on-write iteration
     * runs over a snapshot, so a listener added during a notification does not disturb that loop.
     */
    private val dataChangeListeners = CopyOnWriteArrayList<(DataType) -> Unit>()

    fun addDataChangeListener(listener: (DataType) -> Unit) {
        dataChangeListeners.add(listener)
    }

    /**
     * Types form the outer loop. With types (MathShow, Channel) and listeners A and B the calls
     * are A(MathShow), B(MathShow), A(Channel), B(Channel).
     */
    private fun changed(vararg types: DataType) {
        for (type in types) dataChangeListeners.forEach { it(type) }
    }

    /**
     * All loads run before any subscription, so every view model holds current values before the
     * first event handler can run.
     */
    init {
        loadChannels()
        loadSelection()
        loadHorizontal()
        loadTrigger()
        loadMath()
        loadReferences()
        loadBackground()
        cursorGraphVM.load(cursorModel)
        phaseScaleGraphVM.load(phaseScaleModel)
        loadBus()

        // Only the changed channel's view model is reloaded; the others keep their values.
        scope.subscribeChannelChanged {
            scopeChannelGraphVMs.getOrNull(it.channel.ch)?.load(it.channel)
            changed(DataType.Channel)
            // The trigger level keeps its voltage, so its mark follows the channel.
            if (it.type == ChannelChangeType.Offset || it.type == ChannelChangeType.Scale) {
                loadTrigger()
                changed(DataType.Trigger)
            }
        }
        // Only the listed offset, scale, mode-switch and All changes affect the horizontal view;
        // other acquisition changes are ignored.
        scope.subscribeAcquisitionChanged {
            when (it.type) {
                AcquisitionChangeType.Offset, AcquisitionChangeType.ZoomOffset,
                AcquisitionChangeType.Scale, AcquisitionChangeType.ZoomScale,
                AcquisitionChangeType.ScaleModeSwitch, AcquisitionChangeType.All -> {
                    loadHorizontal()
                    changed(DataType.Horizontal)
                }

                else -> {}
            }
        }
        scope.subscribeDecodeChanged {
            loadBus()
            changed(DataType.BusData)
        }
        scope.subscribeBusFetched {
            // A value that is not already a BusData is copied into a new BusData from its type,
            // size, dataWidth and data.
            busDataGraphVM.s1.value = it.busInfo.s1.let { d -> d as? BusData ?: BusData(d.type, d.size, d.dataWidth, d.data) }
            busDataGraphVM.s2.value = it.busInfo.s2.let { d -> d as? BusData ?: BusData(d.type, d.size, d.dataWidth, d.data) }
            // loadBus is not called here, so the type headers stay as set by the decode settings.
            changed(DataType.BusData)
        }
        triggerLevelModel.registerSubscriber(object : ISubscriber<TriggerLevelChangeEvent> {
            override fun notify(type: TriggerLevelChangeEvent) {
                loadTrigger()
                changed(DataType.Trigger)
            }
        })
        mathManageModel.registerSubscriber(object : ISubscriber<MathChangeType> {
            override fun notify(type: MathChangeType) {
                loadMath()
                // loadMath runs for every math change. Switch and ChannelClosed also report
                // Channel and Waveform, while Offset reports MathOffset and Channel.
                when (type) {
                    is MathChangeType.Switch, is MathChangeType.ChannelClosed ->
                        changed(DataType.MathShow, DataType.Channel, DataType.Waveform)
                    is MathChangeType.Offset -> changed(DataType.MathOffset, DataType.Channel)
                    else -> changed(DataType.Math)
                }
            }
        })
        referenceModel.registerSubscriber(object : ISubscriber<ReferenceChangeType> {
            override fun notify(type: ReferenceChangeType) {
                // All reference channels are reloaded on any reference change, and the change is
                // reported as Channel.
                loadReferences()
                changed(DataType.Channel)
            }
        })
        displayModel.registerSubscriber(object : ISubscriber<DisplayChangeType> {
            override fun notify(type: DisplayChangeType) {
                // Display changes also set waveform brightness, though only Background is
                // reported.
                loadBackground()
                changed(DataType.Background)
            }
        })
        cursorModel.registerSubscriber(object : ISubscriber<CursorChangeType> {
            override fun notify(type: CursorChangeType) {
                cursorGraphVM.load(cursorModel)
                changed(DataType.Cursor)
            }
        })
        phaseScaleModel.registerSubscriber(object : ISubscriber<PhaseScaleChangeType> {
            override fun notify(type: PhaseScaleChangeType) {
                phaseScaleGraphVM.load(phaseScaleModel)
                changed(DataType.PhaseScale)
            }
        })
        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfig.RuntimeConfigType> {
            override fun notify(type: RuntimeConfig.RuntimeConfigType) {
                when (type) {
                    RuntimeConfig.RuntimeConfigType.SelectedChannel -> {
                        loadSelection()
                        changed(DataType.Channel, DataType.Cursor)
                    }

                    // The navigation box depends on the graph mode, so horizontal values are
                    // reloaded along with the cursor report.
                    RuntimeConfig.RuntimeConfigType.GraphMode -> {
                        loadHorizontal()
                        changed(DataType.Horizontal, DataType.Cursor)
                    }
                }
            }
        })
    }

    /**
     * Zoom on shows the overview and the zoomed view; the scope is asked for zoom data as well.
     * Synchronous, because the surface reads [graphMode] right after.
     */
    fun setScaleMode(isZoom: Boolean) {
        val mode = if (isZoom) GraphMode.Navigation else GraphMode.Normal
        RuntimeConfig.graphMode = mode
        val scaleMode = if (isZoom) ScaleMode.Navigation else ScaleMode.Normal
        // The scope's scale mode is written only when it differs from the wanted one.
        if (scope.acquisition.scaleMode != scaleMode) {
            scope.acquisition.scaleMode = scaleMode
        }
    }

    /**
     * The headers name the bus types that are set, whatever the last fetched package holds.
     */
    private fun loadBus() {
        // The bus view model is loaded from the decode settings, then the s1 and s2 type headers
        // are set from them.
        busDataGraphVM.load(scope.decode)
        busDataGraphVM.s1TypeFlow.value = scope.decode.s1.type
        busDataGraphVM.s2TypeFlow.value = scope.decode.s2.type
    }

    private fun loadChannels() {
        // A scope channel with no matching view model is skipped by getOrNull.
        scope.channels.channels.forEachIndexed { index, channel ->
            scopeChannelGraphVMs.getOrNull(index)?.load(channel)
        }
    }

    private fun loadSelection() {
        val selected = RuntimeConfig.selectedChannel
        // The enum ordinal is compared with the list index, so normal channel types must lead
        // ChannelType in list order. For example, CH2 with ordinal 1 marks only index 1.
        scopeChannelGraphVMs.forEachIndexed { index, vm -> vm.selected.value = selected.ordinal == index }
        // Each reference view model is highlighted when its number maps to the selected type.
        refChannelGraphVMs.forEach { vm -> vm.selected.value = selected == ChannelType.formRefChannel(vm.chNum) }
        mathGraphVM.selected.value = selected == ChannelType.Math
    }

    /**
     * Offsets in chart pixels, the zoomed view's trigger in zoom pixels (main and zoom offset);
     * the navigation box in overview chart pixels from the left edge.
     */
    private fun loadHorizontal() {
        val acquisition = scope.acquisition
        horizontalGraphVM.offset.value = acquisition.offset
        horizontalGraphVM.zoomOffset.value = acquisition.navigation.offsetPixInZoom()
        val chartDefine = RuntimeConfig.chartDefine
        val (middle, zoomRate) = acquisition.navigationMainWindowParam
        // A positive middle lies left of centre, as offsets do.
        horizontalGraphVM.navigationIndicatorCenter.value =
            (chartDefine.screenHalfWidthOnOverviewWindow - middle).toLong()
        // Length is overview width divided by zoom rate. For example, 1000 px at rate 4.0 gives
        // 250 px, and a rate of 0 or less gives 0 instead of dividing. The centre is half width
        // minus middle, e.g. 500 − 100 = 400.
        horizontalGraphVM.navigationIndicatorLength.value =
            if (zoomRate > 0.0) (chartDefine.screenWidthOnOverviewWindow / zoomRate).toInt() else 0
    }

    private fun loadTrigger() {
        triggerGraphVM.load(triggerLevelModel)
    }

    private fun loadMath() {
        mathGraphVM.display.value = mathManageModel.switch
        mathGraphVM.offset.value = mathManageModel.offset
    }

    private fun loadReferences() {
        refChannelGraphVMs.forEach { vm ->
            vm.display.value = referenceModel.checkSwitch(vm.chNum)
            // A reference channel that getRefChannel returns as null gets offset 0.
            vm.verOffset.value = referenceModel.getRefChannel(vm.chNum)?.verOffset ?: 0
        }
    }

    private fun loadBackground() {
        backgroundGraphVM.backgroundGridStyle.value = displayModel.displayMode
        // Intensity and brightness are stored as Float for drawing.
        backgroundGraphVM.backgroundIntensity.value = displayModel.intensity.toFloat()
        waveformGraphVM.waveformBrightness.value = displayModel.brightness.toFloat()
    }
}
