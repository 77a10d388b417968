/*
 * Keeps one carrier per reference slot and fills it from the reference model while that reference
 * is switched on. Data, switch and bind changes, as well as graph-mode changes, reload the
 * samples. Scale and offset changes only refresh the slot's magnify parameters. After any handled
 * change, the update callback runs. Drawing and touch queries then apply the stored parameters to
 * the carrier's data. Reloads and reads are synchronized on this object, so a reader never sees a
 * carrier and its parameters from different loads.
 */
package home.draw.waveformmodel

import base.ISubscriber
import com.brinodex.plugin.reference.RefGraphWaveMagnifyParam
import com.brinodex.plugin.reference.ReferenceDataInfo
import com.brinodex.util.BufferRange
import com.brinodex.util.OPoint
import com.brinodex.util.WaveGraphType
import com.brinodex.util.recycle.RecyclePixelData
import com.brinodex.util.recycle.get
import com.brinodex.vds.launch.waveformmodel.WaveformModelBase
import com.brinodex.waveformbase.WaveformCarrier
import com.brinodex.waveformbase.WaveformCurve
import com.brinodex.waveformbase.WaveformGraphElement
import com.brinodex.waveformbase.WaveformWindowType
import home.RuntimeConfig
import home.draw.base.ChartDefine
import home.draw.base.GraphMode
import home.draw.widget.ChannelType
import home.right.reference.ReferenceChangeType
import home.right.reference.ReferenceModel

/**
 * The four reference traces. Each bound reference is drawn from its saved samples, spread over
 * the screen range it was saved from, and then magnified and shifted by the reference channel's
 * own scale and offset against the ones it was saved with.
 */
class RefWaveformModel(
    chartDefine: ChartDefine,
    private val referenceModel: ReferenceModel,
) : WaveformModelBase(chartDefine) {

    /**
     * The carrier index matches the position in ChannelType.Refs. magnifyParams runs parallel to
     * it, and null there means the trace is drawn unmagnified.
     */
    private val carriers = List(ChannelType.Refs.size) { WaveformCarrier(it) }
    private val magnifyParams = arrayOfNulls<RefGraphWaveMagnifyParam>(carriers.size)
    private var updateCallback: (() -> Unit)? = null

    init {
        carriers.forEachIndexed { index, carrier -> carrier.setColor(ChannelType.Refs[index].color) }
        // Loads the current state before subscribing, so the carriers are filled from the start.
        reloadAll()
        referenceModel.registerSubscriber(object : ISubscriber<ReferenceChangeType> {
            override fun notify(type: ReferenceChangeType) {
                // Change types not listed return early, so they do not invoke the update callback.
                when (type) {
                    is ReferenceChangeType.SwitchChange -> reloadData(type.chNum)
                    is ReferenceChangeType.ChannelSwitchChange -> reloadData(type.chNum)
                    is ReferenceChangeType.BindDataChange -> reloadData(type.chNum)
                    is ReferenceChangeType.VerScaleChange -> reloadParam(type.chNum)
                    is ReferenceChangeType.VerOffsetChange -> reloadParam(type.chNum)
                    is ReferenceChangeType.HorScaleChange -> reloadParam(type.chNum)
                    is ReferenceChangeType.HorOffsetChange -> reloadParam(type.chNum)
                    ReferenceChangeType.ReloadData -> reloadAll()
                    else -> return
                }
                updateCallback?.invoke()
            }
        })
        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfig.RuntimeConfigType> {
            override fun notify(type: RuntimeConfig.RuntimeConfigType) {
                // A mode change alters the window type, and with it the sample shift and the
                // carrier limit, so every slot is reloaded.
                if (type == RuntimeConfig.RuntimeConfigType.GraphMode) {
                    reloadAll()
                    updateCallback?.invoke()
                }
            }
        })
    }

    fun setUpdateCallback(callback: (() -> Unit)?) {
        updateCallback = callback
    }

    private fun windowType(): WaveformWindowType =
        if (RuntimeConfig.graphMode == GraphMode.Navigation) WaveformWindowType.Extension else WaveformWindowType.Full

    private fun reloadAll() {
        for (chNum in carriers.indices) reloadData(chNum)
    }

    @Synchronized
    private fun reloadData(chNum: Int) {
        // A slot number outside the carriers is ignored.
        val carrier = carriers.getOrNull(chNum) ?: return
        val refData = if (referenceModel.checkSwitch(chNum)) referenceModel.getRefData(chNum) else null
        // A reference that is switched off or has no data is cleared and disabled.
        if (refData == null) {
            carrier.enable = false
            carrier.rewind()
            // Clears the parameters so a later read cannot apply a stale magnification.
            magnifyParams[chNum] = null
            return
        }
        val screenRange = when (val info = refData.info) {
            is ReferenceDataInfo.ScopeChannelRefDataInfo -> info.screenRange
            is ReferenceDataInfo.MathChannelRefDataInfo -> info.screenRange
            is ReferenceDataInfo.FFTChannelRefDataInfo -> info.screenRange
        }
        val ad = refData.data
        val size = ad.size
        // Full window: 128 ADC units a pixel; the zoom window is half as tall.
        val shift = if (windowType() == WaveformWindowType.Extension) 8 else 7
        val pixels = RecyclePixelData.Builder(size).build()
        // Arithmetic shift, sign kept: 1280 gives 10 with shift 7 and 5 with shift 8, while -256
        // gives -2 with shift 7.
        pixels.setData(IntArray(size) { ad[it].toInt() shr shift })
        carrier.setLimit(getLimit(windowType()))
        // The x step is the range length over the sample count, e.g. 1000 samples over a 500-pixel
        // range gives 0.5. Empty data uses 1 to avoid dividing by zero.
        carrier.setData(
            WaveformCurve(
                pixels,
                BufferRange.ScreenRange(screenRange.start, screenRange.length),
                0f,
                if (size > 0) screenRange.length.toFloat() / size else 1f
            ),
            WaveGraphType.Vector
        )
        carrier.enable = true
        // The parameters are fetched only after the carrier holds the new data.
        magnifyParams[chNum] = referenceModel.getGraphWaveMagnifyParam(chNum)
    }

    @Synchronized
    private fun reloadParam(chNum: Int) {
        // Disabled slots keep no parameters.
        if (chNum in carriers.indices && carriers[chNum].enable) {
            magnifyParams[chNum] = referenceModel.getGraphWaveMagnifyParam(chNum)
        }
    }

    @Synchronized
    fun getEnableChannelID(): List<Int> = carriers.indices.filter { carriers[it].enable }

    /**
     * The trace's value at screen x, both in the magnified (drawn) frame: the screen x is taken
     * back to the saved frame, and the saved value is shifted and scaled as it is drawn.
     */
    @Synchronized
    fun getWaveformPoint(chNum: Int, x: Int): OPoint? {
        val carrier = carriers.getOrNull(chNum) ?: return null
        if (!carrier.enable) return null
        // With no parameters, the stored point is returned unchanged.
        val param = magnifyParams[chNum] ?: return carrier.getOriginalPoint(x)
        // A zero scaleX would divide by zero below.
        if (param.scaleX == 0f) return null
        // Inverse of the drawn transform. For example, x 270, scalePointX 250, scaleX 2, distanceX
        // 10 gives (20/2)+250-10 = 250.
        val dataX = ((x - param.scalePointX) / param.scaleX + param.scalePointX - param.distanceX).toInt()
        val point = carrier.getOriginalPoint(dataX) ?: return null
        // Forward transform. For example, y 40, distanceY 5, scalePointY 0, scaleY 2 gives 90.
        val y = (point.y + param.distanceY - param.scalePointY) * param.scaleY + param.scalePointY
        return OPoint(x, y.toInt())
    }

    @Synchronized
    fun getEnableGraphElements(): List<Pair<ChannelType, WaveformGraphElement>> =
        carriers.indices.filter { carriers[it].enable }.mapNotNull { chNum ->
            val element = carriers[chNum].graphElement
            val param = magnifyParams[chNum]
            // Only vector elements are wrapped for magnification; any other element is drawn as
            // stored.
            val drawn = if (param != null && element is WaveformGraphElement.VectorGraphElement) {
                WaveformGraphElement.MagnifyVectorGraphElement(
                    element.path, element.color,
                    param.scaleY, param.scaleX,
                    param.scalePointX, param.scalePointY,
                    param.distanceY, param.distanceX
                )
            } else {
                element
            }
            // Slots with no reference channel type are dropped from the list.
            ChannelType.formRefChannel(chNum)?.let { it to drawn }
        }
}
