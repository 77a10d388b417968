/*
 * Tracks four reference-channel slots (0 to 3). Each slot pairs its own switch with the bound
 * reference file's index info and an independent channel built from that file's data info. Slot
 * state is mirrored into the plugin's saved config and into RuntimeConfig's channel open states
 * and selected channel. The init block loads all slots from the plugin config and loads them again
 * when the plugin reports a factory reset. Scale and offset operations go to the independent
 * channel of the selected reference channel, and magnify parameters compare that channel's current
 * gears and offsets with the ones saved in the file. Every notification passes through the
 * overridden notify, which moves the selection onto a reference channel for switch, channel-switch
 * and bind changes.
 */
package home.right.reference

import base.ISubscriber
import base.ModelBase
import base.independentChannel.ChannelOperateCallback
import base.independentChannel.IndependentChannel
import base.independentChannel.IndependentFFTRefChannel
import base.independentChannel.IndependentMathRefChannel
import base.independentChannel.IndependentScopeChannel
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.plugin.reference.RefGraphWaveMagnifyParam
import com.brinodex.plugin.reference.ReferenceChannelConfig
import com.brinodex.plugin.reference.ReferenceData
import com.brinodex.plugin.reference.ReferenceDataInfo
import com.brinodex.plugin.reference.ReferenceIndexInfo
import com.brinodex.plugin.reference.ReferencePlugin
import com.brinodex.plugin.reference.ReferenceRefreshType
import com.brinodex.plugin.reference.ReferenceSource
import com.brinodex.util.BufferRange
import com.brinodex.util.T
import com.brinodex.util.UnitType
import com.brinodex.util.funcitonal.Consumer
import com.brinodex.util.recycle.RecycleAdData
import com.brinodex.util.recycle.set
import com.brinodex.util.units.EmptyUnits
import com.brinodex.util.units.PrecisionType
import com.brinodex.util.units.valueLToValueStrAndUnitStr
import com.brinodex.util.convert.UnitConversionUtil
import home.RuntimeConfig
import home.draw.base.GraphMode
import home.draw.widget.ChannelType
import utils.isRefChannel
import java.io.File
import kotlin.math.PI
import kotlin.math.sin

class ReferenceModel(val referencePlugin: ReferencePlugin) :
    ModelBase<ReferenceChangeType>() {

    /** 自通道配置为引用通道的通道列表 */
    private val refElementList: Map<Int, ReferenceElement> =
        mapOf(
            0 to ReferenceElement(0, false, null, null),
            1 to ReferenceElement(1, false, null, null),
            2 to ReferenceElement(2, false, null, null),
            3 to ReferenceElement(3, false, null, null),
        )

    /** 引用通道信号源缓存 */
    private val refDataCache: MutableMap<String, ReferenceData> = mutableMapOf()

    /**
     * Slot the label getters and vertical operations fall back to, with -1 meaning none. Assigning
     * the current value returns early, so ControlChannelChange fires only on a real change. It is
     * reset to -1 when refSwitch turns off or when the last open slot closes.
     */
    var controlRefIndex = -1
        set(value) {
            if (field == value) return
            field = value
            notify(ReferenceChangeType.ControlChannelChange)
        }

    /**
     * Reads RuntimeConfig on every access, so it reflects selections made elsewhere as well as
     * those this model writes in notify.
     */
    private val selectedChannel: ChannelType
        get() = RuntimeConfig.selectedChannel

    init {
        // Runs before the subscriber and plugin handler below are installed, so the selection
        // changes it causes do not reach the subscriber; it sets controlRefIndex directly instead.
        refreshRefElementList()
        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfig.RuntimeConfigType> {
            override fun notify(type: RuntimeConfig.RuntimeConfigType) {
                if (type == RuntimeConfig.RuntimeConfigType.SelectedChannel) {
                    // Only reference selections move controlRefIndex. Selecting a non-reference
                    // channel keeps the last reference index, so the label getters keep using it.
                    if (selectedChannel.isRefChannel()) {
                        controlRefIndex = selectedChannel.toRefCH()
                    }
                }
            }
        })
        // Assigns the plugin's result handler. Only FactorySet is handled: every slot is reloaded
        // from the reset config, then ReloadData is sent.
        referencePlugin.pluginResultHandler = Consumer {
            when (it.type) {
                ReferenceRefreshType.FactorySet -> {
                    refreshRefElementList()
                    notify(ReferenceChangeType.ReloadData)
                }
                else -> {}
            }
        }
    }

    /** 刷新通道列表 (参考通道是否存在,是否可用) */
    private fun refreshRefElementList() {
        // Reconciles each slot with the plugin config. An unbound slot whose config still claims a
        // switch or a bind is saved back as off and unbound. A bound slot whose file cannot be
        // read is unbound and saved. A readable one gets a new independent channel wired to
        // notify.
        refElementList.forEach { (index, item) ->
            val config = referencePlugin.getRefChannelConfig(index)
            var refChSwitch = config.switch
            var bindInfo: ReferenceIndexInfo? = config.bindInfo
            var bindIndependentChannel: IndependentChannel? = null
            if (bindInfo == null) {
                // Writes back only when the config claims a switch or a bind, so a clean unbound
                // slot causes no save.
                if (refChSwitch || config.hasBind) {
                    refChSwitch = false
                    referencePlugin.saveRefChannelConfig(
                        index, ReferenceChannelConfig(false, false, null)
                    )
                }
            } else {
                // Uses readRefData rather than getRefData, so the cache is not consulted, and a
                // file that no longer exists gives null without asking the plugin.
                val refData = readRefData(bindInfo.filePath)
                if (refData == null) {
//                    解除绑定
                    refChSwitch = false
                    bindInfo = null
                    bindIndependentChannel = null
                    referencePlugin.saveRefChannelConfig(
                        index,
                        ReferenceChannelConfig(false, false, bindInfo)
                    )
                } else {
//                    更新独立参考通道
                    bindIndependentChannel = buildRefIndependentChannel(refData)
                    // When the data info matches no builder, the channel is null, and the slot
                    // stays bound but has no channel entity.
                    bindIndependentChannel?.let { addCallback(it, index) }
                }
            }
            // All three fields are overwritten on each refresh, so in-memory slot state set before
            // a factory reset does not survive it.
            item.switchState = refChSwitch
            item.indexInfo = bindInfo
            item.channelEntity = bindIndependentChannel

            // The !! here and in the other methods relies on formRefChannel returning a type for
            // every key 0..3.
            val channelType = ChannelType.formRefChannel(index)!!
            // A slot is shown only when both the global refSwitch and its own switch are on. For
            // example, a slot that is on while refSwitch is off stays hidden.
            RuntimeConfig.setChannelOpenState(channelType, refSwitch && refChSwitch)
            if (refChSwitch && refSwitch) {
                // The map iterates in key order, so when several slots are open and displayed, the
                // highest-numbered one ends as controlRefIndex.
                controlRefIndex = index
            }
            // Sent for each slot in turn. notify selects the slot when it is displayed, so the
            // last displayed slot ends up selected.
            notify(ReferenceChangeType.ChannelSwitchChange(index))
        }
    }

    /**
     * Global reference switch, stored in the plugin. Turning it on restores each slot's open state
     * from switchState. Turning it off hides every slot and clears controlRefIndex. Both paths
     * send one SwitchChange per slot.
     */
    var refSwitch: Boolean
        get() = referencePlugin.switch
        set(value) {
            // Assigning the same value does nothing, and no SwitchChange is sent.
            if (referencePlugin.switch == value) return
            referencePlugin.switch = value
            if (value) {
                refElementList.forEach { (index, refItem) ->
                    val channelType = ChannelType.formRefChannel(index)!!
                    RuntimeConfig.setChannelOpenState(channelType, refItem.switchState)
                    notify(ReferenceChangeType.SwitchChange(value, index))
                }
            } else {
                refElementList.forEach { (index, _) ->
                    val channelType = ChannelType.formRefChannel(index)!!
                    RuntimeConfig.setChannelOpenState(channelType, false)
                    notify(ReferenceChangeType.SwitchChange(value, index))
                }
                controlRefIndex = -1
            }
        }

    fun getLocalRefList(): List<ReferenceIndexInfo> {
        return referencePlugin.getAllLocalRef()
    }

    /**
     * Unknown indices are ignored. The slot's switch is updated in memory, in RuntimeConfig and in
     * the plugin, and the change is then announced.
     */
    fun setRefChSwitch(chNum: Int, switchState: Boolean) {
        if (!refElementList.keys.contains(chNum)) {
            return
        }

        refElementList[chNum]?.switchState = switchState
        // switchState was just set, so hasChannelOpen is true whenever this branch is checked. The
        // flip therefore only turns refSwitch on when it was off. Closing a slot never changes
        // refSwitch.
        if (switchState && (refSwitch != hasChannelOpen())) {
            refSwitch = refSwitch.not()
        }
        val channelType = ChannelType.formRefChannel(chNum)!!
        // Written straight from switchState. When refSwitch was just flipped on, its setter has
        // already set every slot's open state, and this repeats the write for this slot.
        RuntimeConfig.setChannelOpenState(channelType, switchState)
        if (switchState) {
            // Opening a slot makes it the selected channel, and after init the RuntimeConfig
            // subscriber moves controlRefIndex to it.
            ChannelType.formRefChannel(chNum)?.let {
                RuntimeConfig.selectedChannel = it
            }
        }
        // Persists only this slot's switch. Bind info is saved separately by bindRefToChannel.
        referencePlugin.setRefChannelSwitchState(chNum, switchState)

        // Clears controlRefIndex only when no slot is left open. Closing one of several open slots
        // leaves it unchanged.
        if (!hasChannelOpen()) {
            controlRefIndex = -1
        }

        // notify selects this slot only if checkSwitch passes, meaning refSwitch is on and the
        // slot is open.
        notify(ReferenceChangeType.ChannelSwitchChange(chNum))
    }

    /** 判断ch通道是否开启 */
    fun checkSwitch(chNum: Int): Boolean {
        // Unlike getChSwitch, this gives false whenever the global switch is off, so it answers
        // whether the slot is actually displayed.
        if (!refSwitch) return false
        val refElement = refElementList[chNum]
        return if (refElement != null) {
            refElement.switchState
        } else {
            false
        }
    }

    fun getChSwitch(chNum: Int): Boolean {
        // Raw per-slot switch, ignoring refSwitch. Indices outside 0..3 give false.
        return refElementList[chNum]?.switchState ?: false
    }

    fun getRefChBindInfo(chNum: Int): ReferenceIndexInfo? {
        return refElementList[chNum]?.indexInfo
    }

    fun getRefData(indexInfo: ReferenceIndexInfo): ReferenceData? {
        // Looks up refDataCache by file path. On a miss it reads the file, and a missing file
        // gives null.
        var refData = refDataCache[indexInfo.filePath]
        if (refData == null) {
            refData = readRefData(indexInfo.filePath)
        }
        return refData
    }

    fun getRefData(chNum: Int): ReferenceData? {
        // Null for an unknown index or an unbound slot.
        return refElementList[chNum]?.indexInfo?.let {
            getRefData(it)
        }
    }

    fun getRefChannel(chNum: Int): IndependentChannel? {
        return refElementList[chNum]?.channelEntity
    }

    /** 通道绑定默认参考波形
     * @param chNum 通道index
     * @param path 默认参考波形路径
     */
    fun bindDefaultRefToChannel(chNum: Int, path: String) {
        // An empty path, or one the plugin returns no file name for, is ignored. Otherwise the
        // file is bound as a Temp entry whose time field is empty.
        if (path.isEmpty()) return
        val fileName = this.referencePlugin.getFileName(path) ?: return
        this.bindRefToChannel(
            chNum,
            ReferenceIndexInfo(
                fileName,
                ReferenceSource.Temp,
                "",
                path
            )
        )
        notify(ReferenceChangeType.SaveSuccessful)
    }

    /** 绑定通道 */
    fun bindRefToChannel(chNum: Int, indexInfo: ReferenceIndexInfo) {
        // Each early return leaves the slot untouched: unknown index, unreadable data, or a data
        // info that no builder handles.
        val refElement = this.refElementList[chNum] ?: return

        val refData = this.getRefData(indexInfo) ?: return

        val independentChannel = this.buildRefIndependentChannel(refData) ?: return
        this.addCallback(independentChannel, chNum)

        // The new channel is wired before the old one's callback is cleared, so the replaced
        // channel stops notifying for this slot.
        refElement.channelEntity?.setOperateCallback(null)

        refElement.indexInfo = indexInfo
        refElement.channelEntity = independentChannel
        // Binding always opens the slot, whatever its previous switch.
        refElement.switchState = true
        // Runs after indexInfo is replaced, so the old file's cache entry is dropped unless
        // another slot is bound to the same path.
        this.checkRefDataCache()
        // If refSwitch is already on, only this slot is shown. Otherwise turning refSwitch on
        // shows every slot whose switchState is true, this one included.
        if (this.refSwitch) {
            val channelType = ChannelType.formRefChannel(chNum)!!
            RuntimeConfig.setChannelOpenState(channelType, true)
        } else {
            this.refSwitch = true
        }
        // BindDataChange makes this slot the selected channel before the config is saved.
        notify(ReferenceChangeType.BindDataChange(chNum))
        // refSwitch is true at this point because of the branch above, so the saved switch field
        // is true.
        referencePlugin.saveRefChannelConfig(
            chNum,
            ReferenceChannelConfig(
                refSwitch, true, indexInfo
            )
        )
    }

    fun expandVertical() {
        // If a non-reference channel is selected, the selection first moves to the controlRefIndex
        // slot. The method returns without scaling when formRefChannel gives null for that index.
        if (!selectedChannel.isRefChannel()) {
            RuntimeConfig.selectedChannel = ChannelType.formRefChannel(controlRefIndex) ?: return
        }
        getRefIndependentChannel()?.expandVertical()
    }

    fun convergeVertical() {
        if (!selectedChannel.isRefChannel()) {
            RuntimeConfig.selectedChannel = ChannelType.formRefChannel(controlRefIndex) ?: return
        }
        getRefIndependentChannel()?.convergeVertical()
    }

    fun expandHorizontal() {
        // Horizontal and offset operations do not redirect the selection. They do nothing unless a
        // reference channel is already selected.
        getRefIndependentChannel()?.expandHorizontal()
    }

    fun convergeHorizontal() {
        getRefIndependentChannel()?.convergeHorizontal()
    }

    fun moveVerticalOffset(diff: Int) {
        getRefIndependentChannel()?.moveVerticalOffset(diff)
    }

    fun moveHorizontalOffset(diff: Int) {
        getRefIndependentChannel()?.moveHorizontalOffset(diff)
    }

    fun getGraphWaveMagnifyParam(chNum: Int): RefGraphWaveMagnifyParam? {
        // Chooses the overload by the channel's runtime type and casts the file's data info to the
        // matching kind. An empty slot, unreadable data, null info or another channel type gives
        // null.
        val channel = refElementList[chNum]?.channelEntity ?: return null
        return when (channel) {
            is IndependentScopeChannel -> {
                val refData = getRefData(chNum) ?: return null
                val refDataInfo = refData.info ?: return null
                buildRefGraphWaveMagnifyParam(
                    channel,
                    refDataInfo as ReferenceDataInfo.ScopeChannelRefDataInfo
                )
            }
            is IndependentMathRefChannel -> {
                val refData = getRefData(chNum) ?: return null
                val refDataInfo = refData.info ?: return null
                buildRefGraphWaveMagnifyParam(
                    channel,
                    refDataInfo as ReferenceDataInfo.MathChannelRefDataInfo
                )
            }
            is IndependentFFTRefChannel -> {
                val refData = getRefData(chNum) ?: return null
                val refDataInfo = refData.info ?: return null
                buildRefGraphWaveMagnifyParam(
                    channel,
                    refDataInfo as ReferenceDataInfo.FFTChannelRefDataInfo
                )
            }
            else -> {
                null
            }
        }
    }

    override fun notify(type: ReferenceChangeType) {
        // The base notify runs before the selection side effects below.
        super.notify(type)
        when (type) {
            is ReferenceChangeType.SwitchChange -> {
                if (this.refSwitch) {
                    if (this.hasChannelOpen()) {
                        // first() has an element because hasChannelOpen just found an open slot.
                        // Values keep key order, so with slots 1 and 3 open, slot 1 is selected.
                        // The refSwitch setter sends this once per slot.
                        val firstOpenChannelNum = this.getOpenChannelList().first().chNum
                        RuntimeConfig.selectedChannel = ChannelType.formRefChannel(firstOpenChannelNum)!!
                    }
                }
            }
//            改变选中参考通道
            is ReferenceChangeType.ChannelSwitchChange -> {
                if (this.checkSwitch(type.chNum)) {
                    RuntimeConfig.selectedChannel = ChannelType.formRefChannel(type.chNum)!!
                }
            }
            is ReferenceChangeType.BindDataChange -> {
                // Selects the bound slot unconditionally. In bindRefToChannel, refSwitch is
                // already on when this is sent.
                RuntimeConfig.selectedChannel = ChannelType.formRefChannel(type.chNum)!!
            }
            else -> {}
        }
    }

    /** 是否有通道开启 */
    private fun hasChannelOpen(): Boolean {
        // True if any slot's own switch is set, regardless of refSwitch.
        return refElementList.any { it.value.switchState }
    }

    /**
     * With the default -1, it resolves to the selected channel's slot and gives null when the
     * selection is not a reference channel. Every caller shown uses the default.
     */
    private fun getRefIndependentChannel(chNum: Int = -1): IndependentChannel? {
        val realChNum = if (chNum != -1) {
            chNum
        } else {
            if (!selectedChannel.isRefChannel()) {
                return null
            }
            selectedChannel.toRefCH()
        }
        return refElementList[realChNum]?.channelEntity
    }

    private fun readRefData(filePath: String): ReferenceData? {
        val file = File(filePath)
        // The plugin is never asked to read a path that does not exist. Any other null comes from
        // the plugin's read.
        if (!file.exists()) {
            return null
        }
        return referencePlugin.readRefData(filePath)
    }

    /** 检查缓存清理无引用的参考通道缓存 */
    private fun checkRefDataCache() {
        // Collects the file paths still bound to slots. Every cache entry whose key is not among
        // them is dropped.
        val usingRefFilePaths = refElementList.map { refEntity ->
            refEntity.value.indexInfo?.filePath ?: ""
        }
        val removeList = mutableListOf<String>()
        // Keys are gathered first and removed afterwards, so the map is not changed while it is
        // being iterated. Both steps hold the map's monitor.
        synchronized(refDataCache) {
            refDataCache.forEach {
                if (!usingRefFilePaths.contains(it.key)) {
                    removeList.add(it.key)
                }
            }
            removeList.forEach {
                refDataCache.remove(it)
            }
        }
    }

    private fun buildRefIndependentChannel(refData: ReferenceData): IndependentChannel? {
        // Each builder gets the saved vertical gear and offset, the horizontal index with a range
        // from 0 to that index (a file saved at index 12 gives 0..12), and the time offset. Scope
        // data also gets probe index and unit type; Math and FFT data get a unit string. Null info
        // gives null.
        return when (val info = refData.info) {
            is ReferenceDataInfo.ScopeChannelRefDataInfo -> {
                IndependentScopeChannel.Builder()
                    .setVerScaleIndex(info.verDisplayScaleIndex)
                    .setVerOffset(info.verDisplayOffset)
                    .setProbeIndex(info.probeIndex)
                    .setVerUnit(info.verUnitType)
                    .setHorScaleRange(0..info.horScaleIndex)
                    .setHorScaleIndex(info.horScaleIndex)
                    .setHorOffsetTime(info.offsetTime_pS)
                    .build()
            }
            is ReferenceDataInfo.MathChannelRefDataInfo -> {
                IndependentMathRefChannel.Builder()
                    .setVerScaleIndex(info.verDisplayScaleIndex)
                    .setVerOffset(info.verDisplayOffset)
                    .setVerUnit(info.verUnitString)
                    .setHorScaleRange(0..info.horScaleIndex)
                    .setHorScaleIndex(info.horScaleIndex)
                    .setHorOffsetTime(info.offsetTime_pS)
                    .build()
            }
            is ReferenceDataInfo.FFTChannelRefDataInfo -> {
                IndependentFFTRefChannel.Builder()
                    .setVerScaleIndex(info.verDisplayScaleIndex)
                    .setVerOffset(info.verDisplayOffset)
                    .setVerUnit(info.verUnitString)
                    .setHorScaleRange(0..info.horScaleIndex)
                    .setHorScaleIndex(info.horScaleIndex)
                    .setHorOffsetTime(info.offsetTime_pS)
                    .build()
            }
            else -> {
                null
            }
        }
    }

    private fun getOpenChannelList(): List<ReferenceElement> {
        // Open slots in key order, ignoring refSwitch. getOpenChannelNumberList returns their keys
        // the same way.
        return refElementList.values.filter { it.switchState }
    }

    fun getOpenChannelNumberList(): List<Int> {
        return refElementList.filterValues { it.switchState }.keys.toList()
    }

    /** 生成测试用参考数据 */
    private fun buildTestData(): ReferenceData {
        val dataInfo = ReferenceDataInfo.ScopeChannelRefDataInfo(
            10_000, 5, 10, UnitType.V, 15, 19, 0,
            BufferRange.ScreenRange(0, 1000), 0.0f, 5, 10
        )

        val testData = RecycleAdData.Builder(100_000).build()
        for (i in 0 until 100_000) {
            // Fills 100,000 samples with a sine of period 10,000 samples (i·π/5000 reaches 2π at i
            // = 10,000), scaled by 125 and raised by 10, truncated and shifted left 7 bits. The
            // extremes 135·128 = 17280 and −115·128 = −14720 fit in a Short.
            testData[i] = (((sin(i * PI / 5000) * 125 + 10).toInt()) shl 7).toShort()
        }
        return ReferenceData(dataInfo, testData)
    }

    /** 构建测试数据目录索引 */
    private fun buildTestIndex(): List<ReferenceIndexInfo> {
        // Builds four placeholder index entries, Test0 to Test3, that share the same time and path
        // strings.
        val size = 4
        val list: MutableList<ReferenceIndexInfo> = ArrayList(size)
        for (i in 0 until size) {
            list.add(
                ReferenceIndexInfo(
                    "Test$i", ReferenceSource.Local, "testTime", "testPath"
                )
            )
        }
        return list
    }

    /**
     * The slot number is captured when the callbacks are wired, so a channel always reports under
     * the slot it was wired for. Each of the four callbacks maps to its own change type.
     */
    private fun addCallback(channel: IndependentChannel, chNum: Int) {
        channel.setOperateCallback(object : ChannelOperateCallback {
            override fun onVerScaleChange() {
                notify(ReferenceChangeType.VerScaleChange(chNum))
            }

            override fun onHorScaleChange() {
                notify(ReferenceChangeType.HorScaleChange(chNum))
            }

            override fun onVerOffsetChange() {
                notify(ReferenceChangeType.VerOffsetChange(chNum))
            }

            override fun onHorOffsetChange() {
                notify(ReferenceChangeType.HorOffsetChange(chNum))
            }
        })
    }

    /** 通道为SCOPE方式下参考通道图形放大 */
    private fun buildRefGraphWaveMagnifyParam(
        channel: IndependentScopeChannel,
        refDataInfo: ReferenceDataInfo.ScopeChannelRefDataInfo,
    ): RefGraphWaveMagnifyParam {
//        参考通道 垂直档位
        val initialVerScaleIndex = refDataInfo.verScaleIndex
//        参考通道 水平档位
        val initialHorScaleIndex = refDataInfo.horScaleIndex
//        参考通道 垂直偏移 (pixel)
        val initialVerOffset = refDataInfo.verOffset
//        参考通道 水平偏移 (ps)
        val initialHorOffsetTime = refDataInfo.offsetTime_pS
//        放大比率（垂直）= 参考通道档位 / 实时通道档位
        val magnifyRatioY = channel.verGearScale[initialVerScaleIndex].toFloat() /
                channel.verGearScale[channel.verScaleIndex]
//        垂直距离 （屏幕一半） = 实时波形（归一化）/ 放大倍数 - 参考波形 (归一化后)
        val distanceY = channel.verOffset / magnifyRatioY - initialVerOffset
        // In any graph mode other than Normal, the vertical distance is truncated to Int and
        // halved by an arithmetic shift. For example, 37.8 becomes 37 and then 18, and −5.0
        // becomes −5 and then −3, because shr rounds toward negative infinity.
        val normalDistanceY = if (RuntimeConfig.graphMode == GraphMode.Normal) {
            distanceY
        } else {
            (distanceY.toInt() shr 1).toFloat()
        }
//        放大比率（水平）= 参考通道档位 / 实时通道档位
        val magnifyRatioX = channel.horGearScale[initialHorScaleIndex].toFloat() /
                channel.horGearScale[channel.horScaleIndex]
//        水平距离 （屏幕一半） = 实时波形（归一化）/ 放大倍数 - 参考波形 (归一化后)
        val distanceX =
            -((channel.offsetTime - initialHorOffsetTime) / channel.pixelTime_pS / magnifyRatioX)
        // Worked example: a saved horizontal gear value of 200 against a current one of 100 gives
        // magnifyRatioX = 2. An offset difference of 4000 ps at 10 ps per pixel then gives
        // distanceX = −(4000 / 10 / 2) = −200. The x origin is always 0f, and the span is the
        // chart's half screen width.
        return RefGraphWaveMagnifyParam(
            magnifyRatioY, magnifyRatioX,
            0f, RuntimeConfig.chartDefine.screenHalfWidth,
            normalDistanceY, distanceX
        )
    }

    /**
     * Differs from the scope and math versions in two ways. The current vertical index is clamped
     * to the last verGearScale entry, and the horizontal distance divides the offset difference
     * only by the ratio, with no pixel-time step.
     */
    private fun buildRefGraphWaveMagnifyParam(
        channel: IndependentFFTRefChannel,
        refDataInfo: ReferenceDataInfo.FFTChannelRefDataInfo,
    ): RefGraphWaveMagnifyParam {
//        参考通道 垂直档位
        val initialVerScaleIndex = refDataInfo.verScaleIndex
//        参考通道 水平档位
        val initialHorScaleIndex = refDataInfo.horScaleIndex
//        参考通道 垂直偏移 (pixel)
        val initialVerOffset = refDataInfo.verOffset
//        参考通道 水平偏移 (ps)
        val initialHorOffsetTime = refDataInfo.offsetTime_pS
//        放大比率（垂直）= 参考通道档位 / 实时通道档位
        val scaleIndex = if (channel.verScaleIndex >= channel.verGearScale.size) {
            // For example, a table of 8 gears with verScaleIndex 9 uses index 7.
            channel.verGearScale.lastIndex
        } else {
            channel.verScaleIndex
        }
        val magnifyRatioY =
            (channel.verGearScale[initialVerScaleIndex] / channel.verGearScale[scaleIndex]).toFloat()
//        垂直距离 （屏幕一半） = 实时波形（归一化）/ 放大倍数 - 参考波形 (归一化后)
        val distanceY = channel.verOffset / magnifyRatioY - initialVerOffset
        val normalDistanceY = if (RuntimeConfig.graphMode == GraphMode.Normal) {
            distanceY
        } else {
            (distanceY.toInt() shr 1).toFloat()
        }
//        放大比率（水平）= 参考通道档位 / 实时通道档位
        val magnifyRatioX = channel.horGearScale[initialHorScaleIndex].toFloat() /
                channel.horGearScale[channel.horScaleIndex]
//        水平距离 （屏幕一半） = 实时波形（归一化）/ 放大倍数 - 参考波形 (归一化后)
        val distanceX =
            -((channel.offsetTime - initialHorOffsetTime) / magnifyRatioX)
        return RefGraphWaveMagnifyParam(
            magnifyRatioY, magnifyRatioX,
            0f, RuntimeConfig.chartDefine.screenHalfWidth,
            normalDistanceY, distanceX
        )
    }

    /**
     * Same steps as the scope version, including the division by pixelTime_pS. The vertical ratio,
     * however, is computed before conversion to Float.
     */
    private fun buildRefGraphWaveMagnifyParam(
        channel: IndependentMathRefChannel,
        refDataInfo: ReferenceDataInfo.MathChannelRefDataInfo,
    ): RefGraphWaveMagnifyParam {
        //        参考通道 垂直档位
        val initialVerScaleIndex = refDataInfo.verScaleIndex
//        参考通道 水平档位
        val initialHorScaleIndex = refDataInfo.horScaleIndex
//        参考通道 垂直偏移 (pixel)
        val initialVerOffset = refDataInfo.verOffset
//        参考通道 水平偏移 (ps)
        val initialHorOffsetTime = refDataInfo.offsetTime_pS
//        放大比率（垂直）= 参考通道档位 / 实时通道档位
        val magnifyRatioY = (channel.verGearScale[initialVerScaleIndex] /
                channel.verGearScale[channel.verScaleIndex]).toFloat()
//        垂直距离 （屏幕一半） = 实时波形（归一化）/ 放大倍数 - 参考波形 (归一化后)
        val distanceY = channel.verOffset / magnifyRatioY - initialVerOffset
        // Same truncate-and-halve rule as the scope version for modes other than Normal.
        val normalDistanceY = if (RuntimeConfig.graphMode == GraphMode.Normal) {
            distanceY
        } else {
            (distanceY.toInt() shr 1).toFloat()
        }
//        放大比率（水平）= 参考通道档位 / 实时通道档位
        val magnifyRatioX = channel.horGearScale[initialHorScaleIndex].toFloat() /
                channel.horGearScale[channel.horScaleIndex]
//        水平距离 （屏幕一半） = 实时波形（归一化）/ 放大倍数 - 参考波形 (归一化后)
        val distanceX =
            -((channel.offsetTime - initialHorOffsetTime) / channel.pixelTime_pS / magnifyRatioX)
        return RefGraphWaveMagnifyParam(
            magnifyRatioY, magnifyRatioX,
            0f, RuntimeConfig.chartDefine.screenHalfWidth,
            normalDistanceY, distanceX
        )
    }

    /** 参考通道类型转换为参考通道index，非参考通道为 -1 */
    private fun ChannelType.toRefCH(): Int {
        // Ref1 to Ref4 map to slots 0 to 3. Any other type gives -1, which has no entry in
        // refElementList.
        return when (this) {
            ChannelType.Ref1 -> 0
            ChannelType.Ref2 -> 1
            ChannelType.Ref3 -> 2
            ChannelType.Ref4 -> 3
            else -> -1
        }
    }

    fun getRefListData(): List<ReferenceElement> {
        // A new list holding the model's own slot objects in key order. Changing their var fields
        // changes the model's state.
        val data = ArrayList<ReferenceElement>()
        refElementList.forEach { _, u ->
            data.add(u)
        }
        return data
    }

    fun channelSwitch(): Boolean {
        // Reports whether any slot's own switch is on, ignoring refSwitch, the same as
        // hasChannelOpen.
        var hasOpen = false
        refElementList.forEach { _, u ->
            if (u.switchState) {
                hasOpen = true
            }
        }
        return hasOpen
    }

    fun hasChannelSwitch(): Boolean {
        var hasOpen = false
        refElementList.forEach { (index, u) ->
            if (u.switchState) {
                hasOpen = true
            }
        }
        // Unlike channelSwitch, this also requires the plugin's global switch, so it is true only
        // when some slot is actually displayed.
        return referencePlugin.switch && hasOpen
    }

    /**
     * chNum matches the map key. channelEntity is null when the slot is unbound or its data info
     * matched no builder.
     */
    data class ReferenceElement(
        val chNum: Int,
        var switchState: Boolean,
        var indexInfo: ReferenceIndexInfo?,
        var channelEntity: IndependentChannel?,
    )
}

/**
 * 获取模型当前选中的垂直档位标签
 */
fun ReferenceModel.getChannelVerScaleLabel(): String = getRefChannel(controlRefIndex)?.verticalScaleLabel ?: ""

/**
 * 获取模型当前选中的水平档位标签
 */
fun ReferenceModel.getChannelHorScaleLabel(): String = getRefChannel(controlRefIndex)?.horizontalScaleLabel ?: ""

/**
 * 获取波形数据长度字符串
 */
fun ReferenceData.getDataLenStr(): String =
    when (info) {
        is ReferenceDataInfo.MathChannelRefDataInfo -> EmptyUnits.get().valueLToValueStrAndUnitStr(
            info.dataLen.toLong(),
            PrecisionType.Minimalism,
            0
        ).show()
        
        is ReferenceDataInfo.FFTChannelRefDataInfo -> EmptyUnits.get().valueLToValueStrAndUnitStr(
            info.dataLen.toLong(),
            PrecisionType.Minimalism,
            0
        ).show()
        
        is ReferenceDataInfo.ScopeChannelRefDataInfo -> EmptyUnits.get().valueLToValueStrAndUnitStr(
            info.dataLen.toLong(),
            PrecisionType.Minimalism,
            0
        ).show()
    }

/**
 * 获取采样率
 */
fun ReferenceData.getSample(): Double =
    when (info) {
        is ReferenceDataInfo.MathChannelRefDataInfo -> {
            // The timebase gear at the saved horizontal index, in ps, divided by pixels per grid
            // gives ps per pixel. Times the screen range length, that gives the screen's time
            // span. For example, 1,000,000 ps and 100 pixels per grid give 10,000 ps per pixel;
            // 1000 pixels then span 1e7 ps, and 100,000 samples over that span is 0.01 per ps
            // before scaling by 1L.T. FFT data reports 0.0.
            val options = ScopeOption.defaultOption
            val horTimeBasePS = options.timebaseScales[info.horScaleIndex].value_pS
            val timePerPix: Double = horTimeBasePS.toDouble() / options.horizontalPixelPerGrid //档位/每大格像素数=一个像素多少皮秒
            val regionTime: Double = info.screenRange.length * timePerPix
            1L.T * (data.size / regionTime)
        }
        
        is ReferenceDataInfo.FFTChannelRefDataInfo                  -> 0.0
        
        is ReferenceDataInfo.ScopeChannelRefDataInfo -> {
            val options = ScopeOption.defaultOption
            val horTimeBasePS = options.timebaseScales[info.horScaleIndex].value_pS
            val timePerPix: Double = horTimeBasePS.toDouble() / options.horizontalPixelPerGrid //档位/每大格像素数=一个像素多少皮秒
            val regionTime: Double = info.screenRange.length * timePerPix
            // Same computation as the Math branch. data.size counts the whole buffer, while only
            // screenRange's length sets the time span.
            1L.T * (data.size / regionTime)
        }
    }

/**
 * 获取采样率字符串
 */
fun ReferenceData.getSampleStr(): String = UnitConversionUtil.getSimplifiedFrequencyLabel_sample(getSample())
