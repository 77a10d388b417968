/*
 * Publishes the top bar's state to the view as lists of TopEvent on a shared flow: the horizontal
 * offset text, memory depth and sample rate, preview geometry and the selected channel's color.
 * The data comes from one of two sources, chosen by the selected channel. Normal and Math channels
 * use the Rx streams of HorizontalModel. Any other channel uses refCallback on ReferenceModel, and
 * the values are computed from the control reference's data. The RuntimeConfig subscriber set up
 * in init does the switching. Every update is posted from a coroutine on Dispatchers.Main.
 */
package home.top

import base.BaseViewModel
import base.ColorConstant
import base.ISubscriber

import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.plugin.reference.ReferenceData
import com.brinodex.plugin.reference.screenRange
import com.brinodex.vds.instr.HorizontalModel
import com.brinodex.vds.instr.MemorySampleDetail
import com.brinodex.vds.instr.PreviewDataFromScreenLeft

import home.RuntimeConfig
import home.draw.widget.ChannelType
import home.right.reference.ReferenceChangeType
import home.right.reference.ReferenceModel
import home.right.reference.getDataLenStr
import home.right.reference.getSampleStr

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import utils.isRefChannel

class TopVm(
    private val topModel: TopModel,
    private val refModel: ReferenceModel,
    private val horizontalModel: HorizontalModel
) : BaseViewModel() {
    /**
     * Holds the HorizontalModel subscriptions made through sub, so that each switch of source can
     * drop them together with one clear().
     */
    private val compositeDisposable = CompositeDisposable()

    private val _viewEvents: MutableSharedFlow<List<TopEvent>> = SharedFlowEvents()
    val viewEvents: SharedFlow<List<TopEvent>> = _viewEvents.asSharedFlow()

    /**
     * Registered with refModel only while a reference channel is active, and unregistered by
     * handleNormalChannel. Each change type recomputes only what it affects: a scale change
     * updates just the preview, an offset change updates the offset and the preview, and bind-data
     * and save events rebuild all three. Any other change type is ignored.
     */
    val refCallback: ISubscriber<ReferenceChangeType> =
        object : ISubscriber<ReferenceChangeType> {
            override fun notify(type: ReferenceChangeType) {
                when (type) {
                    is ReferenceChangeType.BindDataChange -> {
                        updateOffset(buildOffsetTime(refModel))
                        updateSample(buildMemorySampleDetail(refModel))
                        updatePreviewData(buildPreviewData(refModel))
                    }
                    is ReferenceChangeType.HorOffsetChange -> {
                        updateOffset(buildOffsetTime(refModel))
                        updatePreviewData(buildPreviewData(refModel))
                    }
                    is ReferenceChangeType.HorScaleChange -> {
                        updatePreviewData(buildPreviewData(refModel))
                    }
                    is ReferenceChangeType.SaveSuccessful -> {
                        updateOffset(buildOffsetTime(refModel))
                        updateSample(buildMemorySampleDetail(refModel))
                        updatePreviewData(buildPreviewData(refModel))
                    }
                    else -> {}
                }
            }
        }

    /**
     * Init always starts on the HorizontalModel streams, whatever channel is selected, and then
     * emits the color of the currently selected channel.
     */
    init {
        handleNormalChannel(horizontalModel)
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(
                TopEvent.DepthSampleColor(ColorConstant.getColorByChannelType(RuntimeConfig.selectedChannel))
            )
        }
        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfig.RuntimeConfigType> {
            override fun notify(type: RuntimeConfig.RuntimeConfigType) {
                if (type == RuntimeConfig.RuntimeConfigType.SelectedChannel) {
                    // Also stores the new channel color on horizontalModel, alongside the
                    // DepthSampleColor event sent to the view.
                    horizontalModel.bindChColor =
                        ColorConstant.getColorByChannelType(
                            RuntimeConfig.selectedChannel
                        )
                    coroutineScope.launch(Dispatchers.Main) {
                        _viewEvents.setEvent(
                            TopEvent.DepthSampleColor(
                                ColorConstant.getColorByChannelType(RuntimeConfig.selectedChannel)
                            )
                        )
                    }
                    // NormalChannels and Math are served by HorizontalModel, and every other
                    // channel type is treated as a reference channel.
                    when (RuntimeConfig.selectedChannel) {
                        in ChannelType.NormalChannels, ChannelType.Math -> {
                            handleNormalChannel(horizontalModel)
                        }
                        else -> {
                            handleRefChannel(refModel)
                        }
                    }
                }
            }
        })
    }

    /**
     * Passes the menu and setting indices through to the view unchanged, with no validation.
     */
    fun onDispatch(intent: TopIntent) {
        when (intent) {
            is TopIntent.SetMenuIndex -> {
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(TopEvent.UpdateMenuIndex(intent.index))
                }
            }
            is TopIntent.SetSettingIndex -> {
                coroutineScope.launch(Dispatchers.Main) {

                    _viewEvents.setEvent(TopEvent.UpdateSettingIndex(intent.index))

                }
            }
        }
    }

    /**
     * Each update launches its own Main coroutine.
     */
    private fun updateOffset(offset: String) {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(TopEvent.Offset(offset))
        }
    }

    fun updateSample(memorySampleDetail: MemorySampleDetail) {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(
                TopEvent.DepthSampleData(
                    memorySampleDetail.memory,
                    memorySampleDetail.sampleRate
                )
            )
        }
    }

    private fun updatePreviewData(data: PreviewDataFromScreenLeft) {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(TopEvent.PreviewData(data))
        }
    }

    /**
     * When there is no reference data at controlRefIndex, returns empty memory and sample strings,
     * so the view shows blanks instead of stale values.
     */
    private fun buildMemorySampleDetail(model: ReferenceModel): MemorySampleDetail {
        return model.getRefData(model.controlRefIndex)?.let { refData: ReferenceData ->
            MemorySampleDetail(
                refData.getDataLenStr(),
                refData.getSampleStr()
            )
        } ?: MemorySampleDetail("", "")
    }

    /**
     * Falls back to an empty label when no reference channel exists at controlRefIndex.
     */
    private fun buildOffsetTime(model: ReferenceModel): String {
        return model.getRefChannel(model.controlRefIndex)?.horizontalOffsetLabel ?: ""
    }

    /**
     * The reference data, the reference channel and the magnify parameters must all be present. If
     * any of them is null, the result is a default PreviewDataFromScreenLeft with only REF_COLOR
     * set. The magnify parameters are read from the refModel field, while the data and channel
     * come from the model argument.
     */
    private fun buildPreviewData(model: ReferenceModel): PreviewDataFromScreenLeft {
        val option = ScopeOption.defaultOption
        return model.getRefData(model.controlRefIndex)?.let {
            model.getRefChannel(model.controlRefIndex)?.let { refChannel ->
                refModel.getGraphWaveMagnifyParam(model.controlRefIndex)?.let { scaleData ->
                    val screenData = it.info.screenRange
                    // With 1000 points and a screen range length of 500, samplesPerPixel is 2 points
                    // per pixel, because screenAllWavePix cancels out. A horOffset of 50 with
                    // scaleX 2 then gives -50 / 2 * 2 = -50 points.
                    val allDataCount = it.data.size.toDouble()
                    //屏幕全局每个点为单位的波形长度
                    val wavePix =
                        allDataCount * option.screenAllWavePix / screenData.length / scaleData.scaleX
                    //屏幕中波形的点数
                    val samplesPerPixel =
                        allDataCount * option.screenAllWavePix / screenData.length / option.screenAllWavePix
                    //初始放置时候的点数
                    val tempX = (option.screenHalfWavePix - screenData.start - scaleData.distanceX) * samplesPerPixel
                    //水平偏移对应的点数
                    val horOffsetSamples = -refChannel.horOffset / scaleData.scaleX * samplesPerPixel
                    // All positions here are measured in samples. Continuing the existing
                    // comment's numbers (1000 points, range length 500, scaleX 2), wavePix is 2 *
                    // screenAllWavePix / 2 = screenAllWavePix, so the half width is
                    // screenAllWavePix / 2. If screenHalfWavePix - start - distanceX = 100, then
                    // tempX is 200 and horTrgPosition is -50 + 200 = 150.
                    PreviewDataFromScreenLeft(
                        horTrgPosition = horOffsetSamples + tempX,//水平偏移长度, 1个单位 = 1个采样点==divisionWidth  水平偏移全0中心点（绿色框中心点） +  水平中心点（蓝色框中心点）
                        borderCenterX = tempX,//绿色框移动长度  1个单位 = 1个采样点==divisionWidth
                        borderHalWidth = wavePix / 2,//通道 半宽 1个单位 = 1个采样点==divisionWidth
                        wholeLength = allDataCount,// 采样长度 1个单位 = 1个采样点==divisionWidth
                        hideHorTrg = false,// 是否断开
                        lineColor = ColorConstant.REF_COLOR,// 颜色
                    )
                }
            }
        } ?: PreviewDataFromScreenLeft(
            lineColor = ColorConstant.REF_COLOR,
        )
    }

    /**
     * Adds every subscription to compositeDisposable, which is how the clear() in both handlers
     * stops the previous source's streams.
     */
    private fun <T> sub(observable: Observable<T>, onNext: (T) -> Unit) {
        compositeDisposable.add(observable.subscribe {
            onNext(it)
        })
    }

    /**
     * Drops the earlier subscriptions and refCallback before subscribing again, so that updates
     * never come from both sources at once. initEmmit is called after the subscriptions exist, so
     * anything it emits reaches these handlers.
     */
    private fun handleNormalChannel(model: HorizontalModel) {
        compositeDisposable.clear()
        refModel.unregisterSubscriber(refCallback)
        sub(model.subScan) {

        }
        sub(model.subMemorySample) {
            // If a reference channel is selected while these streams are live, the memory and
            // sample values are built from the reference data rather than taken from the stream.
            if (!RuntimeConfig.selectedChannel.isRefChannel()) {
                updateSample(it)
            } else {
                updateSample(buildMemorySampleDetail(refModel))
            }
        }
        // The offset and preview values from the stream are forwarded to the view as they arrive.
        sub(model.subOffset) {
            updateOffset(it)
        }
        sub(model.subPreview) {
            updatePreviewData(it)
        }
        model.initEmmit()
    }

    /**
     * Cancels the HorizontalModel streams and listens to reference changes instead. refCallback
     * fires only on the next change, so the current offset, sample and preview values are pushed
     * straight away.
     */
    private fun handleRefChannel(model: ReferenceModel) {
        compositeDisposable.clear()
        model.registerSubscriber(refCallback)

        updateOffset(buildOffsetTime(model))
        updateSample(buildMemorySampleDetail(model))
        updatePreviewData(buildPreviewData(model))
    }

}
