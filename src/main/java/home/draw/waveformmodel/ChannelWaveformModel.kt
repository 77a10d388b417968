/*
 * Keeps one waveform carrier per channel in each of two lists, one for the main view and one for
 * the zoom view, and turns incoming channel frames into graph elements for drawing. Construction
 * fills both lists by channel index and applies window limits for the current graph mode, and
 * setGraphMode applies them again. updateData first disables every carrier. It then swaps in
 * enabled copies with new curves for the channels in the frame, so a channel missing from a frame
 * stays disabled. The data and getter methods are synchronized on the model, so updates and reads
 * do not interleave.
 */
package home.draw.waveformmodel

import androidx.compose.ui.graphics.Color
import com.brinodex.instr.scope.ADWaveformCurve
import com.brinodex.instr.scope.IChannelFrameWaveform
import com.brinodex.util.OPoint
import com.brinodex.util.WaveGraphType
import com.brinodex.vds.launch.waveformmodel.WaveformModelBase
import com.brinodex.waveformbase.WaveformCarrier
import com.brinodex.waveformbase.WaveformCurve
import com.brinodex.waveformbase.WaveformGraphElement
import com.brinodex.waveformbase.WaveformWindowType
import home.draw.base.ChartDefine
import home.draw.base.GraphMode
import home.draw.widget.ChannelType

class ChannelWaveformModel(
    val channelSize: Int,
    chartDefine: ChartDefine,
) : WaveformModelBase(chartDefine) {
    /**
     * Selects which lists updateData fills and which window limits apply; any mode other than
     * Normal or Navigation leaves the carriers untouched.
     */
    private var graphMode: GraphMode = GraphMode.Normal
    private var waveGraphType: WaveGraphType = WaveGraphType.Vector
    /**
     * The list index equals the channel number, which updateData and the point lookups rely on.
     */
    private val mainWaveformCarrierList = mutableListOf<WaveformCarrier>()
    private val zoomWaveformCarrierList = mutableListOf<WaveformCarrier>()

    init {
        for (i in 0..<channelSize) {
            mainWaveformCarrierList.add(WaveformCarrier(i))
            zoomWaveformCarrierList.add(WaveformCarrier(i))
        }
        resetLimit()
    }

    /**
     * updateData overwrites this from its own parameter, which defaults to Vector, so a value set
     * here lasts only until the next update.
     */
    fun setWaveGraphType(type: WaveGraphType) {
        waveGraphType = type
    }

    fun setGraphMode(mode: GraphMode) {
        graphMode = mode
        // In Normal mode only the main list gets new limits; the zoom list keeps its earlier ones.
        resetLimit()
    }

    fun isChannelEnable(ch: Int): Boolean =
        if (checkChannelContain(ch)) mainWaveformCarrierList[ch].enable else false

    @Synchronized
    fun getEnableChannelMainWaveformPoint(channel: Int, x: Int): OPoint? {
        if (!checkChannelContain(channel)) return null
        // Gives null for a disabled channel or for an x outside the carrier's waveform range.
        return mainWaveformCarrierList[channel].let { if (!it.enable || !it.waveformRange.contain(x)) null else it.getOriginalPoint(x) }
    }

    @Synchronized
    fun getEnableChannelZoomWaveformPoint(channel: Int, x: Int): OPoint? {
        if (!checkChannelContain(channel)) return null
        return zoomWaveformCarrierList[channel].let { if (!it.enable || !it.waveformRange.contain(x)) null else it.getOriginalPoint(x) }
    }

    private fun checkChannelContain(ch: Int): Boolean =
        if (0 <= ch) ch < channelSize else false

    private fun resetLimit() {
        when (graphMode) {
            GraphMode.Normal -> {
                mainWaveformCarrierList.setLimit(getLimit(WaveformWindowType.Full))
            }

            GraphMode.Navigation -> {
                mainWaveformCarrierList.setLimit(getLimit(WaveformWindowType.Overview))
                zoomWaveformCarrierList.setLimit(getLimit(WaveformWindowType.Extension))
            }

            else -> {}
        }
    }

    @Synchronized
    fun loadColors(colors: List<Color>) {
        // zip stops at the shorter list, so with three colors and four channels the fourth carrier
        // keeps its previous color.
        for ((waveform, color) in mainWaveformCarrierList.zip(colors))
            waveform.setColor(color)

        for ((waveform, color) in zoomWaveformCarrierList.zip(colors))
            waveform.setColor(color)
    }

    @Synchronized
    fun updateData(
        waveforms: List<IChannelFrameWaveform>,
        waveGraphType: WaveGraphType = WaveGraphType.Vector
    ) {
        this.waveGraphType = waveGraphType
        // A count of 0 disables every carrier; updateCarrier enables again only the channels
        // present in waveforms.
        enable(mainWaveformCarrierList, 0)
        enable(zoomWaveformCarrierList, 0)
        when (graphMode) {
            GraphMode.Normal -> {
                waveforms.forEach {
                    val channel = it.channel
                    // Each frame's channel is used as a list index unchecked, so it must lie in 0
                    // until channelSize or the access throws.
                    val mainWaveformCarrier = mainWaveformCarrierList[channel]
                    mainWaveformCarrierList[channel] =
                        updateCarrier(mainWaveformCarrier, it.main, WaveformWindowType.Full)

                }
            }

            GraphMode.Navigation -> {
                waveforms.forEach {
                    val channel = it.channel
                    val mainWaveformCarrier = mainWaveformCarrierList[channel]
                    mainWaveformCarrierList[channel] =
                        updateCarrier(mainWaveformCarrier, it.main, WaveformWindowType.Overview)

                    val zoomWaveformCarrier = zoomWaveformCarrierList[it.channel]
                    zoomWaveformCarrierList[channel] =
                        updateCarrier(zoomWaveformCarrier, it.zoom, WaveformWindowType.Extension)
                }
            }

            else -> {}
        }
    }


    private fun updateCarrier(oldCarrier: WaveformCarrier, adWaveformCurve: ADWaveformCurve, type: WaveformWindowType): WaveformCarrier {
        // Works on a copy, which the caller stores back in the list at the channel index.
        val newWaveformCarrier = oldCarrier.copy()
        newWaveformCarrier.enable = true
        newWaveformCarrier.setLimit(getLimit(type))

        // The window type picks the pixel conversion of the curve; the screen range, dot start and
        // dot step are the same in each case.
        val curve = when (type) {
            WaveformWindowType.Full -> WaveformCurve(
                adWaveformCurve.dataAsPixel(),
                adWaveformCurve.screenRange,
                adWaveformCurve.drawDotStart,
                adWaveformCurve.drawDotStep
            )

            WaveformWindowType.Overview -> WaveformCurve(
                adWaveformCurve.dataAsPixelOnOverviewWindow(),
                adWaveformCurve.screenRange,
                adWaveformCurve.drawDotStart,
                adWaveformCurve.drawDotStep
            )

            WaveformWindowType.Extension -> WaveformCurve(
                adWaveformCurve.dataAsPixelOnZoomWindow(),
                adWaveformCurve.screenRange,
                adWaveformCurve.drawDotStart,
                adWaveformCurve.drawDotStep
            )
        }

        // Uses the graph type that updateData stored at its start.
        newWaveformCarrier.setData(
            curve,
            waveGraphType
        )
        return newWaveformCarrier
    }

    @Synchronized
    fun getMainWaveformGraphElement(): List<Pair<ChannelType, WaveformGraphElement>> =
        mainWaveformCarrierList.filter { it.enable }.map { ChannelType.formChannel(it.id)!! to it.graphElement }

    @Synchronized
    fun getZoomWaveformGraphElement(): List<Pair<ChannelType, WaveformGraphElement>> =
        zoomWaveformCarrierList.filter { it.enable }.map { ChannelType.formChannel(it.id)!! to it.graphElement }

    @Synchronized
    fun resetUnableWaveformsCache() {
        // Only disabled carriers are rewound; enabled ones keep their current data.
        mainWaveformCarrierList.filter { !it.enable }.forEach {
            it.rewind()
        }
        zoomWaveformCarrierList.filter { !it.enable }.forEach {
            it.rewind()
        }
    }

    /**
     * Sets the channel's visibility in both views without a range check, so an out-of-range
     * channel throws.
     */
    fun resetChannelWaveform(channel: Int, display: Boolean) {
        updateChannelPath(channel, display)
    }

    fun resetAllChannelWaveform(display: Boolean) {
        for (i in 0..<channelSize) updateChannelPath(i, display)
    }

    @Synchronized
    private fun updateChannelPath(channel: Int, display: Boolean) {
        // Main and zoom carriers are set to the same state and both rewound, so the two views stay
        // in step.
        mainWaveformCarrierList[channel].apply {
            this.enable = display
            rewind()
        }
        zoomWaveformCarrierList[channel].apply {
            this.enable = display
            rewind()
        }
    }

    // Enables the first enabledCount carriers and disables the rest
    private fun enable(carriers: List<WaveformCarrier>, enabledCount: Int = carriers.size) {
        // With four carriers and enabledCount 2, indices 0 and 1 become enabled and 2 and 3
        // disabled; updateData passes 0.
        carriers.forEachIndexed { index, it -> it.enable = index < enabledCount }
    }
}
