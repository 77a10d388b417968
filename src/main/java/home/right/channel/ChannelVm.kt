/*
 * Connects the scope's channel and acquisition model to a channel control panel. UI intents arrive
 * through onDispatch, which either changes the model's channel settings or only asks for a
 * refresh. Three listeners set up in init push changes that start in the model back to the view.
 * Almost every update goes out on viewEvents from a coroutine on the Main dispatcher, so model
 * values are read when that coroutine runs; only panel selection goes through viewStates. Changes
 * are applied synchronously before the coroutine is launched, so the emitted channel list already
 * holds the new value.
 */
package home.right.channel

import base.BaseViewModel
import base.ISubscriber

import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.ChannelChangeType
import com.brinodex.instr.scope.Coupling
import com.brinodex.util.UnitType

import home.RuntimeConfig
import home.RuntimeConfig.RuntimeConfigType
import home.draw.widget.ChannelType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ChannelVm(private val model: ChannelModel) : BaseViewModel() {

    // view states
    private val _viewStates: MutableStateFlow<ChannelState> = MutableStateFlow(ChannelState.empty)
    /**
     * Starts at ChannelState.empty; as a StateFlow it keeps only the latest state, so a collector
     * that starts late still receives the current selection, and assigning an equal value again is
     * not re-delivered.
     */
    val viewStates: StateFlow<ChannelState> = _viewStates.asStateFlow()

    // view events
    private val _viewEvents: MutableSharedFlow<List<ChannelEvent>> = SharedFlowEvents()
    /**
     * Events are delivered as lists: the scale branch below passes two events to one setEvent
     * call, while the display branch uses two separate calls.
     */
    val viewEvents: SharedFlow<List<ChannelEvent>> = _viewEvents.asSharedFlow()

    /**
     * The three listeners are registered once, at construction; each only filters by change type
     * and leaves reading the model to a Main coroutine, and all unlisted types are ignored.
     */
    init {
        model.scope.subscribeChannelChanged {
            when (it.type) {
                ChannelChangeType.Scale,ChannelChangeType.Offset,ChannelChangeType.ProbeAttenuation -> {
                    // The scale plate list is read inside the coroutine, so it reflects the model
                    // at the time the coroutine runs, not at notification time. The channels
                    // update refreshes the buttons' scale labels for changes not made by an intent
                    // (e.g. autoset read-back).
                    coroutineScope.launch(Dispatchers.Main) {
                        _viewEvents.setEvent(
                            ChannelEvent.UpdateChannelScalePlate(
                                it.channel.ch,
                                model.getChannelScalePlateList(it.channel.ch)
                            ),
                            ChannelEvent.UpdateChannels(model.scope.channels)
                        )
                    }
                }
                ChannelChangeType.Display-> {
                    // Runs synchronously on the notifying thread before the coroutine is launched,
                    // so the openChannelArray read below already includes this change. The channel
                    // number indexes ChannelType by ordinal, e.g. ch 1 maps to the second
                    // constant; a number past the last constant throws
                    // ArrayIndexOutOfBoundsException.
                    RuntimeConfig.setChannelOpenState(ChannelType.values()[it.channel.ch],it.channel.display)
                    coroutineScope.launch(Dispatchers.Main) {
                        // The open-channel array is sent before the single channel's display flag,
                        // as two separate event lists in that order.
                        _viewEvents.setEvent(
                            ChannelEvent.UpdateOpenChannelArray(RuntimeConfig.openChannelArray)
                        )
                        _viewEvents.setEvent(
                            ChannelEvent.UpdateChannelDisplay(it.channel.ch,it.channel.display)
                        )
                    }
                }
                else -> {}
            }
        }
        model.scope.subscribeAcquisitionChanged {
            when(it.type) {
                AcquisitionChangeType.Offset,AcquisitionChangeType.Scale->{
                    coroutineScope.launch(Dispatchers.Main) {
                        // Main time base scale or offset changes rebuild the time scale plate list
                        // from the model as it stands when the coroutine runs.
                        _viewEvents.setEvent(ChannelEvent.UpdateTimeScalePlate(model.getTimeScalePlateList()))
                    }
                }
                // Zoom changes, and switching zoom on or off, rebuild the same time scale plate
                // list as main time base changes.
                AcquisitionChangeType.ZoomScale,AcquisitionChangeType.ZoomOffset,AcquisitionChangeType.ScaleModeSwitch -> {
                    coroutineScope.launch(Dispatchers.Main) {
                        _viewEvents.setEvent(ChannelEvent.UpdateTimeScalePlate(model.getTimeScalePlateList()))
                    }
                }
                else -> {}
            }
        }
        // The notification carries only the type, so the selected channel is read from
        // RuntimeConfig inside the coroutine; other config types do nothing here.
        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfigType> {
            override fun notify(type: RuntimeConfigType) {
                when (type) {
                    RuntimeConfigType.SelectedChannel -> {
                        coroutineScope.launch(Dispatchers.Main) {
                            _viewEvents.setEvent(
                                ChannelEvent.UpdateChannelSelected(
                                    RuntimeConfig.selectedChannel
                                )
                            )
                        }
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Each intent is matched once; any intent without its own branch falls to the empty else and
     * is dropped.
     */
    fun onDispatch(intent: ChannelIntent) {
        when (intent) {
            // A pure refresh that emits the current channel list without changing any setting.
            ChannelIntent.Channels->{
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateChannels(model.scope.channels))
                }
            }
            is ChannelIntent.Selected -> {// 设置垂直控制区域通道选中
                // Unlike the other intents, this one is stored synchronously as state rather than
                // emitted as an event, and it touches neither the model nor RuntimeConfig.
                _viewStates.value = ChannelState.UpdateChannelSelected(intent.selecteds)
            }
            is ChannelIntent.ChannelScalePlate -> { // 更新对应通道的 刻度盘 标尺
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(
                        ChannelEvent.UpdateChannelScalePlate(
                            intent.ch,
                            model.getChannelScalePlateList(intent.ch)
                        )
                    )
                }
            }
            ChannelIntent.TimeScalePlate -> { // 更新 刻度盘 时基
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateTimeScalePlate(model.getTimeScalePlateList()))
                }
            }
            is ChannelIntent.ChannelDisplay -> {// 设置 通道 显示或关闭
                // The model call finishes before the coroutine is launched, so the refreshed
                // channel list carries the new display flag.
                model.setChannelDisplay(intent.ch, intent.display)
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateChannels(model.scope.channels))  // 改变视图
                }
            }
            is ChannelIntent.DownScale -> { // 垂直刻度 降低
                // Same order as display: model.downScale runs first and the full channel list
                // follows; the size of the scale step is decided in the model.
                model.downScale(intent.ch)
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateChannels(model.scope.channels))
                }
            }
            is ChannelIntent.UpScale -> { // 垂直刻度 提高
                model.upScale(intent.ch)
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateChannels(model.scope.channels))
                }
            }
            is ChannelIntent.Reverse -> {  // 设置通道波形翻转
                // Writes straight to the channel object by index instead of going through a model
                // method, then refreshes the whole channel list.
                model.scope.channels[intent.ch].reverse = intent.reverse
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateChannels(model.scope.channels))
                }
            }
            is ChannelIntent.Coupling -> { // 设置 通道 耦合
                // Only 0 selects DC; any other value, such as 1 or 2, selects AC.
                model.scope.channels[intent.ch].coupling = if(intent.coupling==0) Coupling.DC else Coupling.AC
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateChannels(model.scope.channels))
                }
            }
            is ChannelIntent.Unit -> {// 设置 通道 单位 0:V 1:A
                // Only 0 selects V; any other value, e.g. 1 or 5, selects A.
                model.scope.channels[intent.ch].unit = if(intent.unit==0) UnitType.V else UnitType.A
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateChannels(model.scope.channels))
                }
            }
            is ChannelIntent.Bandwidth -> {// 设置 通道 带宽限制
                // The bandwidth value is stored exactly as given, with no mapping, unlike coupling
                // and unit.
                model.scope.channels[intent.ch].bandwidth = intent.bandWidth
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateChannels(model.scope.channels))
                }
            }
            is ChannelIntent.SetProbeImage -> { // 设置 通道 探头图片
                // The emitted index is read back from the model's preference after this call, so
                // the view shows what was stored rather than echoing intent.index.
                model.setProbeImageCurr(intent.ch, intent.index)
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateProbeImage(model.mathManagePlugin.pref.channelProbeImageIndex))
                }
            }
            // Re-emits the stored probe image index without changing it.
            ChannelIntent.ProbeImage -> { // 只更新 通道 探头图片
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateProbeImage(model.mathManagePlugin.pref.channelProbeImageIndex))
                }
            }
            is ChannelIntent.probeCurr -> {// 设置 通道 探头电流
                // Reaches the channel through channels.channels, unlike the setters above that
                // index channels directly; the value is stored unconverted.
                model.scope.channels.channels[intent.ch].probeCurr = intent.probeCurr
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateChannels(model.scope.channels))
                }
            }
            is ChannelIntent.probeVolt -> {// 设置 通道 探头电压
                // Same path as the probe current setter, for voltage, followed by a full channel
                // list refresh.
                model.scope.channels.channels[intent.ch].probeVolt = intent.probeVolt
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(ChannelEvent.UpdateChannels(model.scope.channels))
                }
            }
            else -> {}
        }
    }
}
