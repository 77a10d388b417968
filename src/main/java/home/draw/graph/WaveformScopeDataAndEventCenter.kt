/*
 * Connects the drawing layers to the instrument state. The provider group hands the layers the
 * graph view model's sub-models. The event handler turns gesture deltas into changes on the
 * scope's channels and acquisition, the reference model, the math model, and the cursor and
 * phase-scale models. Changes from the graph view model and from the three waveform subjects all
 * pass through one listener, which reports the type to the optional callback and then requests a
 * redraw. Handlers read the selected channel and graph mode at call time, so they act on whatever
 * is current when the gesture arrives.
 */
package home.draw.graph

import com.brinodex.cursor.CursorLineType
import home.RuntimeConfig
import home.bottom.cursor.CursorVm
import home.bottom.phasescale.PhaseScaleVm
import home.draw.base.GraphMode
import home.draw.waveformmodel.WaveformModelManager
import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.IBackgroundProvider
import home.draw.waveformscope.datacenter.IBusDataProvider
import home.draw.waveformscope.datacenter.ICursorDataProvider
import home.draw.waveformscope.datacenter.IDataAndEventCenter
import home.draw.waveformscope.datacenter.IDataProviderGroup
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.datacenter.IPhaseScaleDataProvider
import home.draw.waveformscope.datacenter.IWaveformDataProvider
import home.draw.waveformscope.datacenter.IWidgetDataProvider
import home.draw.waveformscope.gesture.PhaseScaleLineType
import home.draw.widget.ChannelType
import home.draw.widget.WidgetDataProvider
import home.right.channel.ChannelIntent
import home.right.channel.ChannelVm
import home.right.math.vm.MathManageVm
import home.top.menu.display.DisplayVm
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.abs
import utils.isRefChannel
import utils.isScopeChannel

/**
 * Joins the drawing to the program: the layers read their data from [databaseGroup], their
 * gestures go through [eventHandler] to the scope, the models and the view models, and every
 * data change is passed to the callback and followed by a redraw request.
 */
class WaveformScopeDataAndEventCenter(
    private val graphViewModel: GraphViewModel,
    private val compositeDisposable: CompositeDisposable,
    private val displayVm: DisplayVm,
    private val channelVm: ChannelVm,
    private val phaseScaleVm: PhaseScaleVm,
    private val mathManageVm: MathManageVm,
    private val cursorVm: CursorVm,
    private val refreshCallback: () -> Unit,
) : IDataAndEventCenter {

    /**
     * Each provider is read once, when the group is built. The widget provider is a new instance
     * made here; the others are the view model's own sub-models.
     */
    override val databaseGroup: IDataProviderGroup = object : IDataProviderGroup {
        override val waveformDataProvider: IWaveformDataProvider = graphViewModel.waveformGraphVM
        override val cursorDatabase: ICursorDataProvider = graphViewModel.cursorGraphVM
        override val widgetDatabase: IWidgetDataProvider = WidgetDataProvider(graphViewModel)
        override val phaseScaleDataBase: IPhaseScaleDataProvider = graphViewModel.phaseScaleGraphVM
        override val backgroundDataBase: IBackgroundProvider = graphViewModel.backgroundGraphVM
        override val busDataBase: IBusDataProvider = graphViewModel.busDataGraphVM
    }

    @Volatile
    private var dataNotifiesCallback: ((DataType) -> Unit)? = null

    /**
     * The type goes to the callback before the redraw request. With no callback set, only the
     * redraw happens.
     */
    private val dataChangeListener: (DataType) -> Unit = { type ->
        dataNotifiesCallback?.invoke(type)
        refreshCallback()
    }

    init {
        graphViewModel.addDataChangeListener(dataChangeListener)
        // The Int carried by each subject is ignored, and every emission is reported as a Waveform
        // change. The subscriptions are held by the given composite, so disposing it ends them.
        listOf(
            WaveformModelManager.channelWaveformUpdateEvent,
            WaveformModelManager.mathWaveformUpdateEvent,
            WaveformModelManager.refWaveformUpdateEvent
        ).forEach { subject ->
            compositeDisposable.add(subject.subscribe { dataChangeListener(DataType.Waveform) })
        }
    }

    override fun setDataNotifiesCallback(callback: ((DataType) -> Unit)?) {
        dataNotifiesCallback = callback
    }

    /**
     * These are getters, evaluated on every access, so handlers always see the current scope,
     * selection and mode.
     */
    private val scope get() = graphViewModel.scope
    private val selectedChannel get() = RuntimeConfig.selectedChannel
    private val isNavigation get() = RuntimeConfig.graphMode == GraphMode.Navigation

    override val eventHandler: IEventHandler = object : IEventHandler {
        /**
         * A positive step makes the scale coarser (the trace smaller).
         */
        override fun channelScaleChangeHandle(scaleIndexDelta: Int) {
            // The selection is read once, so every step of the loop acts on the same channel.
            val type = selectedChannel
            // One scale step per repetition; a delta of 0 does nothing. For example, -3 on a scope
            // channel sends three UpScale intents.
            repeat(abs(scaleIndexDelta)) {
                when {
                    // The channel type's ordinal is used as the scope channel index.
                    type.isScopeChannel() -> channelVm.onDispatch(
                        if (scaleIndexDelta > 0) ChannelIntent.DownScale(type.ordinal) else ChannelIntent.UpScale(type.ordinal)
                    )

                    // Any type that is neither a scope channel nor a reference channel is handled
                    // as the math channel.
                    type.isRefChannel() ->
                        if (scaleIndexDelta > 0) graphViewModel.referenceModel.convergeVertical()
                        else graphViewModel.referenceModel.expandVertical()

                    else ->
                        if (scaleIndexDelta > 0) mathManageVm.model.downScale() else mathManageVm.model.upScale()
                }
            }
        }

        override fun channelOffsetChangeHandle(offsetDelta: Int) {
            val type = selectedChannel
            when {
                // The delta is added to the stored offset as is, with no bound applied here.
                type.isScopeChannel() -> scope.channels[type.ordinal].let { it.offset = it.offset + offsetDelta }
                type.isRefChannel() -> graphViewModel.referenceModel.moveVerticalOffset(offsetDelta)
                else -> mathManageVm.model.moveVerticalOffset(offsetDelta)
            }
        }

        override fun channelSelectedChangeHandler(type: ChannelType) {
            RuntimeConfig.selectedChannel = type
        }

        override fun triggerLevelChangeHandle(levelDelta: Int) {
            val model = graphViewModel.triggerLevelModel
            // The raw sum goes through getLimitPix before it is stored. For example, a level of 10
            // with a delta of 5 stores getLimitPix(15).
            model.levelPix = model.getLimitPix(model.levelPix + levelDelta)
        }

        /**
         * In zoom mode the wheel acts on the zoomed view's timebase.
         */
        override fun horizontalScaleChangeHandle(scaleIndexDelta: Int) {
            val acquisition = scope.acquisition
            if (isNavigation) {
                acquisition.navigation.scaleIndex = acquisition.navigation.scaleIndex + scaleIndexDelta
            } else {
                acquisition.scaleIndex = acquisition.scaleIndex + scaleIndexDelta
            }
        }

        override fun horizontalOffsetChangeHandle(offsetDelta: Int) {
            val acquisition = scope.acquisition
            if (isNavigation) {
                acquisition.navigation.offset = acquisition.navigation.offset + offsetDelta
            } else {
                acquisition.offset = acquisition.offset + offsetDelta
            }
        }

        /**
         * A move of the overview's box, in overview pixels, is a zoom offset scaled by the zoom
         * rate; moving the box right moves the zoomed view later in time.
         */
        override fun horizontalZoomOffsetChangeHandleBeTransform(offsetDelta: Double) {
            val navigation = scope.acquisition.navigation
            // For example, a delta of 4.0 at zoom rate 2.5 adds 10. toLong() truncates toward
            // zero, so a product such as 0.75 adds nothing for that event.
            navigation.offset = navigation.offset + (offsetDelta * navigation.zoomRate).toLong()
        }

        override fun cursorLineValueChangeHandler(diff: Int, lineType: CursorLineType) {
            val localData = graphViewModel.cursorModel.getCursorLocalData()
            // As in the cursor controls, a move to the right or down lowers the value.
            val value = when (lineType) {
                CursorLineType.X1 -> localData.x1
                CursorLineType.X2 -> localData.x2
                CursorLineType.Y1 -> localData.y1
                CursorLineType.Y2 -> localData.y2
            } - diff
            graphViewModel.cursorModel.setLineValue(value, lineType)
        }

        override fun decodeValueChangeHandler(num: Int, diff: Int) {
            val decode = scope.decode
            // 0 selects S1 and 1 selects S2; any other number is ignored.
            when (num) {
                0 -> decode.s1.s1Offset = decode.s1.s1Offset + diff
                1 -> decode.s2.s2Offset = decode.s2.s2Offset + diff
            }
        }

        override fun cursorPressChangeHandler(press: Boolean) {
            graphViewModel.cursorModel.setPressState(press)
        }

        override fun phaseScalePressChangeHandler(press: Boolean) {
            phaseScaleVm.model.pressState = press
        }

        override fun cursorLineChooseChangeHandler(cursorLineChoose: CursorLineType) {
            graphViewModel.cursorModel.setCursorSelectedLine(cursorLineChoose)
        }

        override fun phaseScaleLineValueChangeHandler(diff: Int, lineType: PhaseScaleLineType) {
            val model = phaseScaleVm.model
            when (lineType) {
                // Uses the same subtract-the-diff rule as the cursor lines.
                PhaseScaleLineType.FirstLine -> model.firstLineLocal = model.firstLineLocal - diff
                PhaseScaleLineType.LastLine -> model.lastLineLocal = model.lastLineLocal - diff
            }
        }

        override fun setHorScale(scale: Int) {
            // Always sets the main acquisition's scale index, even in navigation mode, unlike the
            // wheel handler above.
            scope.acquisition.scaleIndex = scale
        }

        override fun setVerticalScale(scale: Int) {
            val type = selectedChannel
            // Only scope channels take a direct scale here; reference and math selections are
            // ignored.
            if (type.isScopeChannel()) scope.channels[type.ordinal].scaleIndex = scale
        }

        // Each list index is turned into a channel type, and indices with no type are dropped. The
        // value is the scale index as a Float.
        override fun getChannelData(): Map<ChannelType, Float> =
            scope.channels.channels.mapIndexedNotNull { index, channel ->
                ChannelType.formChannel(index)?.let { it to channel.scaleIndex.toFloat() }
            }.toMap()

        // Channels that are not scope channels report 0.
        override fun getChannelOffset(first: ChannelType): Int =
            if (first.isScopeChannel()) scope.channels[first.ordinal].offset else 0

        override fun getChannelOffset2(first: ChannelType): Int = getChannelOffset(first)

        // Reads the main acquisition in every graph mode.
        override fun getHorScale(): Float = scope.acquisition.scaleIndex.toFloat()

        override fun getTimebaseOffset(): Float = scope.acquisition.offset.toFloat()
    }
}
