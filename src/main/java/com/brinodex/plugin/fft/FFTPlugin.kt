/*
 * Turns a channel's deep-memory samples into a spectrum trace and the labels that go with it. Each
 * frame from scope storage is kept in cache and published; the consumer installed by sub runs
 * computeFFT on it. computeFFT removes the channel offset, applies one of twelve precomputed
 * fixed-point window tables and runs an FFTUtil routine chosen by format. getInfo then maps each
 * bin to screen pixels, finds the peak and reports labels. All settings live in one FFTPreference;
 * many setters replay the cached frame through refreshOnStop while acquisition is stopped. onInit
 * must run before frames arrive, because it builds the window tables and installs the receiver.
 */
package com.brinodex.plugin.fft

import com.brinodex.cursor.CursorLocalData
import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.SerialReceiver
import com.brinodex.instr.scope.ext.getScaleLabel
import com.brinodex.instr.scope.ext.getScaleVoltage
import com.brinodex.plugin.AbstractPlugin
import com.brinodex.plugin.HeldEventHandler
import com.brinodex.plugin.PluginContext
import com.brinodex.plugin.math.DefaultCalContext
import com.brinodex.plugin.math.MathComputeResult
import com.brinodex.util.BufferRange
import com.brinodex.util.TimeMeasure
import com.brinodex.util.asIntArray
import com.brinodex.util.convert.SFormatter
import com.brinodex.util.convert.UnitConversionUtil
import com.brinodex.util.funcitonal.Consumer
import com.brinodex.util.recycle.OpenRecyclePixelData
import com.brinodex.util.recycle.RecyclePixelData
import com.brinodex.util.recycle.get
import com.brinodex.util.recycle.lastIndex
import com.brinodex.util.recycle.set
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.nio.ShortBuffer
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sqrt

class FFTPlugin : AbstractPlugin<FFTCallbackEvent>(), SerialReceiver {
    override fun onStart(channelDataLength: Int, channelId: Int) {

        println("channelDataLength " + channelDataLength + " ,channelId " + channelId)
    }

    override fun onFinishReceive() {

    }

    override fun onFinish(channelId: Int) {

    }

    override fun onDataArrive(data: ShortBuffer) {
        val buffer = ShortArray(data.limit())
        data[buffer]
    }

    override var pluginResultHandler: Consumer<FFTCallbackEvent>? by HeldEventHandler()

    override val requireChannels: List<Int>
        get() = mutableListOf(source)

    fun getOffsetPix(): Int {
        // vertPos counts grids, so this scales it by pixels per grid and truncates toward zero.
        return (vertPos * scope.options.verticalPixelPerGrid).toInt()
    }



    //表纵坐标标注Veri刻度文字
    val veriLable: String
        get() {
            // Format 0 takes the channel's own scale label, and format 1 takes the dB scale name.
            // Any other format gets the value of one full grid, formatted by getVeriStr. In this
            // branch vertBase is not clamped, so it must already index FFT_VERTICAL_DB.
            if (format == 0) {
                return scope.channels[source].getScaleLabel(
                    vertBase
                )
            }
            if (format == 1) {
                return FFT_VERTICAL_DB.values()[vertBase].str
            }
            return getVeriStr(scope.options.verticalPixelPerGrid.toFloat())
        }

    //传入上下偏移量（像素位置），返回当前格式voltage or dB下当前偏移量所代表的标注
    fun getVeriStr(verticalOffsetPix: Float): String {
        val strV: String
        when (format) {
            0 ->                 //voltage
                strV = UnitConversionUtil.getVoltageLabel_V(
                    verticalOffsetPix / scope.options.verticalPixelPerGrid * scope.channels[source].getScaleVoltage(
                        vertBase
                    ) / 1000000000000L
                )
            1 -> {                 //dB
                val dbScales = FFT_VERTICAL_DB.values()
                if (vertBase > dbScales.size - 1) //vertBase越界时修正
                    vertBase = dbScales.size - 1
                val vdb =
                    verticalOffsetPix / scope.options.verticalPixelPerGrid * dbScales[vertBase].value
                if (vdb < 1000 && vdb > -1000) {
                    if (vdb < 100 && vdb > -100) {
                        if (vdb < 10 && vdb > -10) strV =
                            SFormatter.UIformat("%.3fdB", vdb) else strV =
                            SFormatter.UIformat("%.2fdB", vdb)
                    } else strV =
                        SFormatter.UIformat("%.1fdB", vdb)
                } else strV =
                    SFormatter.UIformat("%.0fdB", vdb)
            }
            2 -> {                 //Radian
                val radianScales: Array<FFT_VERTICAL_RADIAN> =
                    FFT_VERTICAL_RADIAN.values()
                if (vertBase > radianScales.size - 1) //vertBase越界时修正
                    vertBase = radianScales.size - 1
                val vRadian =
                    verticalOffsetPix / scope.options.verticalPixelPerGrid * radianScales[vertBase].value
                if (vRadian < 1000 && vRadian > -1000) {
                    if (vRadian < 100 && vRadian > -100) {
                        if (vRadian < 10 && vRadian > -10) strV =
                            SFormatter.UIformat("%.3fRAD", vRadian) else strV =
                            SFormatter.UIformat("%.2fRAD", vRadian)
                    } else strV =
                        SFormatter.UIformat("%.1fRAD", vRadian)
                } else strV =
                    SFormatter.UIformat("%.0fRAD", vRadian)
            }
            else -> {                 //Degrees 默认
                val degreeScales = FFT_VERTICAL_DEGREE.values()
                if (vertBase > degreeScales.size - 1) //vertBase越界时修正
                    vertBase = degreeScales.size - 1
                val vDegrees =
                    verticalOffsetPix / scope.options.verticalPixelPerGrid * degreeScales[vertBase].value
                if (vDegrees < 1000 && vDegrees > -1000) {
                    if (vDegrees < 100 && vDegrees > -100) {
                        if (vDegrees < 10 && vDegrees > -10) strV =
                            SFormatter.UIformat("%.3f°", vDegrees) else strV =
                            SFormatter.UIformat("%.2f°", vDegrees)
                    } else strV =
                        SFormatter.UIformat("%.1f°", vDegrees)
                } else strV =
                    SFormatter.UIformat("%.0f°", vDegrees)
            }
        }
        return strV
    }

    override var switch: Boolean
        get() = pref.switch
        set(value) {
            // Acts only on a real change, so repeated writes of the same value do not call
            // onSwitchChange again.
            if (value != pref.switch) {
                pref.switch = (value)
                scope.storage.fftSwitch = value
                onSwitchChange(value)
            }
        }

    var source: Int
        get() = pref.source
        set(value) {
            pref.source = (value)
            // Mirrored into scope storage, in the same way the switch flag is.
            scope.storage.fftChannel = value
        }

    var window: Int
        get() = pref.window
        set(value) {
            pref.window = (value)
            // Each setter that calls refreshOnStop redraws the frozen trace with the new setting
            // while acquisition is stopped. format does not refresh on its own.
            refreshOnStop()
        }

    var format: Int
        get() = pref.format
        set(value) {
            pref.format = (value)
        }

    var horiPos: Long
        get() = pref.horiPos
        set(value) {
            pref.horiPos = value
            refreshOnStop()
        }

    var horiBase: Int
        get() = pref.horiBase
        set(value) {
            pref.horiBase = value
            refreshOnStop()
        }

    var oriHoriBase: Int
        get() = pref.oriHoriBase
        set(value) {
            pref.oriHoriBase = value
        }

    var vertPos: Float
        get() = pref.vertPos
        set(value) {
            pref.vertPos = value
            refreshOnStop()
        }

    var vertBase: Int
        get() = pref.vertBase
        set(value) {
            pref.vertBase = value
            refreshOnStop()
        }

    var oriVertBase: Int
        get() = pref.oriVertBase
        set(value) {
            pref.oriVertBase = value
        }

    /**
     * Backing store for every setting above; prefFromPlainText and onFactorySet replace it
     * wholesale, and prefToPlainText serializes it.
     */
    private var pref =
        FFTPreference()

    override val pluginId: String = "FFTPlugin"

    override fun prefFromPlainText(txt: String?) {
        // A null text leaves the current settings untouched. Otherwise the loaded switch state is
        // pushed to storage and applied, and Reset tells the handler to start over.
        txt?.let {
            pref = FFTPreference.fromJSON(it)
            scope.storage.fftSwitch = pref.switch
            onSwitchChange(pref.switch)
            pluginResultHandler?.accept(FFTCallbackEvent.Reset)
        }
    }


    override fun prefToPlainText(): String? {
        return pref.toJson()
    }




    var cursorLocalData: CursorLocalData
        get() = pref.cursorLocalData
        set(value) {
            pref.cursorLocalData = value
            applyPref()
        }

    var peakShow: Boolean
        get() = pref.peakShow
        set(value) {
            // The switch event goes out on every write, before pref changes, and switchHandler
            // must be set by then or this throws. The trace is refreshed even when the value is
            // unchanged.
            switchHandler!!.accept(FFTSwitchEvent(FFTSwitchEventType.PEAK, value))
            if (value != pref.peakShow) {
                pref.peakShow = (value)
            }
            refreshOnStop()
        }

    private fun refreshOnStop() {
        // Replays the last frame synchronously on the calling thread through the consumer built in
        // sub. Nothing happens while acquiring, or before sub was called; an empty cache is
        // skipped inside the consumer.
        if (scope.acquisition.stopStatus) {
            if (consumer != null)
                consumer!!.accept(cache)
        }
    }


    /**
     * Last frame received from deep memory; refreshOnStop recomputes from it.
     */
    var cache: IntArray = intArrayOf()
    var wndTypeMap = mutableMapOf<String, IntArray>()
    /**
     * Entries come in pairs per window kind, the 8k table first and then the 64k one. computeFFT
     * picks an entry as window * 2 plus 1 for 64k data, so window 2 on 64k data selects index 5,
     * "Hamming_64k".
     */
    var wndType = arrayOf(
        "Rectangle_8k", "Rectangle_64k",
        "Hanning_8k", "Hanning_64k", "Hamming_8k", "Hamming_64k", "Blackman_8k",
        "Blackman_64k", "Kaiser_8k", "Kaiser_64k", "Bartlett_8k", "Bartlett_64k"
    )

    private val pubFFT = PublishSubject.create<IntArray>()

    private var consumer: Consumer<IntArray>? = null
    /**
     * Every table stores window weights in fixed point, with 65536 standing for 1.0; wnding
     * multiplies by a weight and shifts right by 16. Rectangle is therefore the identity. Hanning
     * runs from 0 at the ends to 65536 in the middle, and Hamming starts at 0.08 × 65536 ≈ 5243.
     */
    private fun initWndData() {
        //初始化加窗数据
        val measure = TimeMeasure()
        measure.start()
        run {
            //加窗图：Rectangle
            val wndAdc = IntArray(8192)
            val wnd = wndType[0]
            wndAdc.forEachIndexed { index, i -> wndAdc[index] = 65536 }
            wndTypeMap[wnd] = wndAdc
            val wndAdc64 = IntArray(65536)
            val wnd64 = wndType[1]
            wndAdc64.forEachIndexed { index, i -> wndAdc64[index] = 65536 }
            wndTypeMap[wnd64] = wndAdc64
        }
        run {
            //加窗图：Hanning   公式：0.5*(1-cos(2πn/(N-1)))  矩阵赋值0到1

            val wndAdc8192 = IntArray(8192)
            val wnd8191 = wndType[2]
            wndAdc8192.forEachIndexed { index, i ->
                wndAdc8192[index] =
                    (65536 * (0.5 * (1 - cos(2 * Math.PI * index / 8191)))).roundToInt()
            }

            wndTypeMap[wnd8191] = wndAdc8192

            val wndAdc64k = IntArray(65536)
            val wnd64k = wndType[3]
            wndAdc64k.forEachIndexed { index, i ->
                wndAdc64k[index] =
                    (65536 * (0.5 * (1 - cos(2 * Math.PI * index / 65535)))).roundToInt()
            }
            wndTypeMap[wnd64k] = wndAdc64k
        }

        run {
            //加窗图：Hamming  公式：0.54-0.46cos(2πn/(N-1))  矩阵赋值0.08到1
            val wndAdc8192 = IntArray(8192)
            val wnd8191 = wndType[4]
            wndAdc8192.forEachIndexed { index, value ->
                wndAdc8192[index] =
                    (65536 * ((0.54 - 0.46 * cos(2 * Math.PI * index / 8191)))).roundToInt()
            }
            wndTypeMap[wnd8191] = wndAdc8192

            val wndAdc64k = IntArray(65536)
            val wnd64k = wndType[5]
            wndAdc64k.forEachIndexed { index, value ->
                wndAdc64k[index] =
                    (65536 * ((0.54 - 0.46 * cos(2 * Math.PI * index / 65535)))).roundToInt()
            }
            wndTypeMap[wnd64k] = wndAdc64k
        }
        run {
            //加窗图：Blackman   公式：0.42-0.5cos(2πn/(N-1))+0.08cos(4πn/(N-1))  矩阵赋值0到1
            val wndAdc8192 = IntArray(8192)
            val wnd8191 = wndType[6]
            wndAdc8192.forEachIndexed { index, i ->
                wndAdc8192[index] =
                    (65536 * ((0.42 - 0.5 * cos(2 * Math.PI * index / 8191) + 0.08 * cos(4 * Math.PI * index / 8191)))).roundToInt()
            }
            wndTypeMap[wnd8191] = wndAdc8192
            val wndAdc64k = IntArray(65536)
            val wnd64k = wndType[7]
            wndAdc64k.forEachIndexed { index, i ->
                wndAdc64k[index] =
                    (65536 * ((0.42 - 0.5 * cos(2 * Math.PI * index / 65535) + 0.08 * cos(4 * Math.PI * index / 65535)))).roundToInt()
            }
            wndTypeMap[wnd64k] = wndAdc64k
        }
        run {
            //加窗图：Kaiser   公式：I0(β*sqrt(1-(2n/(N-1)-1)^2))/I0(β)  矩阵赋值0到1
            val wndAdc8192 = IntArray(8192)
            val wnd8191 = wndType[8]
            wndAdc8192.forEachIndexed { index, i ->
                wndAdc8192[index] = (65536 * kaiser(index, 8191)).roundToInt()
            }
            wndTypeMap[wnd8191] = wndAdc8192
            val wndAdc64k = IntArray(65536)
            val wnd64k = wndType[9]
            wndAdc64k.forEachIndexed { index, i ->
                wndAdc64k[index] = (65536 * kaiser(index, 65535)).roundToInt()
            }
            wndTypeMap[wnd64k] = wndAdc64k
        }
        run {
            //加窗图：Bartlett   公式：if (n < (N-1)/2)  return 2n/(N-1) else return 2-(2n/(N-1))  矩阵赋值0到1
            val wndAdc8192 = IntArray(8192)
            val wnd8191 = wndType[10]
            // 8191 / 2 is integer division, giving 4095, so the rising half covers indices 0 to
            // 4094 and the rest uses the falling formula.
            wndAdc8192.forEachIndexed { index, i ->
                wndAdc8192[index] =
                    if (index < 8191 / 2) (65536 * (2 * index / 8191.0)).roundToInt() else (65536 * (2 - 2 * index / 8191.0)).roundToInt()
            }
            wndTypeMap[wnd8191] = wndAdc8192

            val wndAdc64k = IntArray(65536)
            val wnd64k = wndType[11]
            wndAdc64k.forEachIndexed { index, i ->
                wndAdc64k[index] =
                    if (index < 65535 / 2) (65536 * (2 * index / 65535.0)).roundToInt() else (65536 * (2 - 2 * index / 65535.0)).roundToInt()
            }
            wndTypeMap[wnd64k] = wndAdc64k
        }
        measure.stop()
    }

    /**
     * Kaiser window value at n of a window whose last index is m, with β = 3π (the Kaiser-Bessel
     * window with α = 3).
     */
    private fun kaiser(n: Int, m: Int): Double {
        val beta = 3 * Math.PI
        // r runs from -1 at n = 0 to 1 at n = m, so the weight is 1 / I0(β) at the ends and I0(β)
        // / I0(β) = 1 at the centre.
        val r = 2.0 * n / m - 1
        return besselI0(beta * sqrt(1 - r * r)) / besselI0(beta)
    }

    // Modified Bessel function of the first kind, order 0, by its power series.
    private fun besselI0(x: Double): Double {
        // Each pass multiplies the previous term by (x / 2k)², which builds (x/2)^(2k) / (k!)²
        // step by step. The loop stops once a term falls below 1e-12 of the running sum. For x = 0
        // the first term becomes 0 and the result is exactly 1.
        var sum = 1.0
        var term = 1.0
        var k = 1
        while (term > 1e-12 * sum) {
            term *= (x / (2 * k)) * (x / (2 * k))
            sum += term
            k++
        }
        return sum
    }

    fun setWndData(wndType: MutableMap<String, IntArray>) {
        // Replaces every table at once; computeFFT needs each name in wndType present, and an
        // empty map makes the subscriber drop frames.
        wndTypeMap = wndType
    }


    override fun onInit(pluginContext: PluginContext) {
        // The tables are built before the receiver is installed, so frames never reach computeFFT
        // before the windows exist.
        super.onInit(pluginContext)
        initWndData()
        scope.storage.fftDeepDataReceiver = Consumer {
            cache = it.asIntArray()
            pubFFT.onNext(it.asIntArray())

        }
        val subFFTData = pubFFT.subscribeOn(Schedulers.single())
        // Frames are dropped while no window tables exist. Exceptions from the consumer are
        // printed and swallowed, so one bad frame does not end the subscription.
        subFFTData.subscribe { if (wndTypeMap.isEmpty()) return@subscribe;
            try {
                consumer?.accept(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Only one consumer is held, so a later call replaces the earlier callback. Empty frames, such
     * as the initial empty cache, produce no result.
     */
    fun sub(cb: Consumer<MathComputeResult>) {
        consumer = Consumer<IntArray> {
            if (it.size==0) return@Consumer
            val measure = TimeMeasure()
            measure.start()
            val computeFFT1 = computeFFT(it)
            measure.stop()
            cb.accept(computeFFT1)
        }
    }

    var switchHandler: Consumer<FFTSwitchEvent>? = null
    fun initSwitch() {
        // Applies the stored switch state only when it is on; an off state needs no call.
        if (switch)
            onSwitchChange(switch)
    }

    override fun onFactorySet() {
        // Restores default settings and re-applies the default switch state before the Reset
        // event.
        pref = FFTPreference()
        onSwitchChange(switch)
        // Until a handler is set, pluginResultHandler keeps the event for it.
        pluginResultHandler!!.accept(FFTCallbackEvent.Reset)
    }

    companion object {
        const val JSON_FILE_NAME = "FFTPlugin"
    }

    /**
     * Indexed by format 0 to 3 together with ratios; getInfo adds the offset to each bin and uses
     * the ratio to scale the vertical pixel step.
     */
    var offsets = doubleArrayOf(0.0, -22000.0, 0.0, 0.0)
    var ratios = doubleArrayOf(2.0, 0.0012, 1.0, 1.0)
    /**
     * Holds the most recent getInfo result, which is also what computeFFT returns.
     */
    var mathCacheStore: MathComputeResult? = null
        get
        private set
    var refreshStatus = 0


    //去直流
    fun computeFFT(data: IntArray): MathComputeResult {
        // Inputs shorter than 65536 use 8192 points, so data must hold at least 8192 values. The
        // spectrum buffer holds half as many bins as there are samples.
        val s = if (data.size < 65536) 8192 else 65536
        val samples =
            OpenRecyclePixelData.Builder(s).build()
        val fftData =
            OpenRecyclePixelData.Builder(s / 2).build()
        // The channel offset is shifted left by 7 (multiplied by 128) before it is taken off each
        // sample.
        val offset = scope.channels[source].offset shl 7
        for (i in 0 until s) {
            samples.set(i, data[i] - offset)
        }
        run {
            val wndAdc = IntArray(s)
            val wnd = wndType[window * 2 + if (data.size < 65536) 0 else 1]

            val measure = TimeMeasure()
            wnding(samples, 0, s, s, wndAdc, wnd)

            // No routine runs for a format outside 0 to 3, and offsets[format] below would then
            // throw for 4 or more.
            when (format) {
                0 ->
                    FFTUtil.compute_rms(wndAdc, fftData.getData())
                1 ->
                    FFTUtil.compute_db(wndAdc, fftData.getData(), 500.0)
                2 ->
                    FFTUtil.compute_radian(wndAdc, fftData.getData())
                3 ->
                    FFTUtil.compute_degrees(wndAdc, fftData.getData())
            }
        }

        val formatOffset = offsets[format]
        val ratio = ratios[format]
        return getInfo(fftData, formatOffset, ratio)

    }


    private fun getInfo(
        data: OpenRecyclePixelData,
        offset: Double,
        ratio: Double
    ): MathComputeResult {
        //px py是同一宏格的横，纵向像素点数
        val px = scope.options.horizontalPixelPerGrid//显示界面中屏幕水平方向(必然是精确整数)
        val py = scope.options.verticalPixelPerGrid


        // The horizontal pixel step per bin is the ratio of the reference and current horizontal
        // scales, times 500 / bin count. With equal scales, 4096 bins are drawn 500 / 4096 ≈ 0.122
        // px apart, and the screen range width below is 4096 × 2 × 0.122 = 1000. That width is the
        // same for any bin count.
        val deltaHoriValue =
            (FFT_HORIZONTAL.values()[oriHoriBase].value /
                    FFT_HORIZONTAL.values()[horiBase].value
                    * (500.0 / data.size))

        //获取横向偏移多像素（负数）
        val x0 = -horiPos / FFT_HORIZONTAL.values()[horiBase].value * px

        //获取纵向偏移多像素（正数）
        val y0 = vertPos * py
        val deltaVertValue: Double
        when (format) {
            0 -> {        //voltage
                // Vertical zoom is the reference scale divided by the current one, times the
                // format's ratio, so moving vertBase away from oriVertBase stretches or squeezes
                // the trace.
                deltaVertValue =
                    ((scope.channels[source].getScaleVoltage(oriVertBase)
                            / scope.channels[source].getScaleVoltage(vertBase)
                            * ratio))
            }
            1 -> {        //dB
                deltaVertValue =
                    ((FFT_VERTICAL_DB.values()[oriVertBase].value
                            / FFT_VERTICAL_DB.values()[vertBase].value
                            * ratio))
            }
            2 -> {        //radian
                deltaVertValue =
                    ((FFT_VERTICAL_RADIAN.values()[oriVertBase].value
                            / FFT_VERTICAL_RADIAN.values()[vertBase].value
                            * ratio))
            }
            else -> {        //degree 默认
                deltaVertValue =
                    ((FFT_VERTICAL_DEGREE.values()[oriVertBase].value
                            / FFT_VERTICAL_DEGREE.values()[vertBase].value
                            * ratio))
            }
        }

        val po: Double
        val value: Double
        var maxPix = 0.0
        // Bins are overwritten in place with their truncated pixel values. The peak search begins
        // at bin 1, so bin 0 never counts as the peak. On ties the lowest bin wins, because only a
        // strictly greater value replaces the maximum.
        if (format < 5) {
            value = (data[0] + offset) * deltaVertValue + y0
            po = value
            data[0] = po.toInt()
            val value1 = (data[1] + offset) * deltaVertValue + y0
            maxPix = value1
            data[1] = maxPix.toInt()
            var peakPos = 1
            for (i in 2..data.lastIndex) {
                val `val` = (data[i] + offset) * deltaVertValue + y0
                data[i] = `val`.toInt()
                if (maxPix < `val`) {
                    maxPix = `val`
                    peakPos = i
                }

            }
            //获取FFT测量频率,传入FFT数组下标，返回对应频率值(Hz)
            val peakFrequencyHz = ((FFT_HORIZONTAL.values()[oriHoriBase].value * 10 * peakPos) / data.size)
            val peakPosTmp = x0 + peakPos * deltaHoriValue


            // y0 is removed again, so the labels show the bin values without the vertical position
            // shift; strZeroValue labels bin 0.
            val strZeroValue = getVeriStr(value.toFloat() - y0)
            val strVLabel = getVeriStr(maxPix.toFloat() - y0)
            val strHLabel =
                UnitConversionUtil.getSimplifiedFrequencyLabel_Hz(peakFrequencyHz)

            val screenRange =
                BufferRange.ScreenRange(
                    ((x0 + 5 * px).toInt()),
                    (data.size * 2 * deltaHoriValue).toInt()
                )
            val context =
                DefaultCalContext(
                    deltaHoriValue.toFloat(),
                    10,
                    screenRange
                )
            // The message keeps its %s placeholders and carries the bin 0, peak frequency and peak
            // value labels in that order.
            pluginResultHandler?.accept(FFTCallbackEvent.Info("%s:$strZeroValue \n%s:$strHLabel\n%s:$strVLabel\n"))

            mathCacheStore = (MathComputeResult(data, context))

        } else {
            po =
                (data[0] * deltaVertValue + y0 + offset)
            value = po
            data[0] = value.toInt()
            val `val` = (data[1] * deltaVertValue + y0 + offset)
            maxPix = `val`
            data[1] = maxPix.toInt()
            var maxPos = 1

            for (i in 2..data.lastIndex) {
                val fl = data[i] * deltaVertValue + y0 + offset
                data[i] = fl.toInt()
                if (maxPix < fl) {
                    maxPix = fl
                    maxPos = i
                }
            }


            //获取FFT测量频率,传入FFT数组下标，返回对应频率值(Hz)
            val peakFrequencyHz = ((FFT_HORIZONTAL.values()[oriHoriBase].value * 10 * maxPos) / data.size)

            val x = x0 + maxPos * deltaHoriValue

            val strZeroValue = getVeriStr(value.toFloat() - y0)
            val strVLabel = getVeriStr(maxPix.toFloat() - y0)
            val strHLabel =
                UnitConversionUtil.getSimplifiedFrequencyLabel_Hz(peakFrequencyHz)
            val screenRange =
                BufferRange.ScreenRange(
                    ((x0 + 5 * px).toInt()),
                    (data.size * 2 * deltaHoriValue).toInt()
                )
            val context =
                DefaultCalContext(
                    deltaHoriValue.toFloat(),
                    10,
                    screenRange
                )
            pluginResultHandler?.accept(FFTCallbackEvent.Info("%s:$strZeroValue \n%s:$strHLabel\n%s:$strVLabel\n"))
            mathCacheStore = (MathComputeResult(data, context))


        }
        return mathCacheStore!!
    }


    //以start和end的中点为中心，按窗口表对adc加窗length个点，结果写入wndAdc
    private fun wnding(
        adc: RecyclePixelData,
        start: Int,
        end: Int,
        length: Int,
        wndAdc: IntArray,
        wnd: String
    ) {
        var start = start
        var end = end
        var offset = 0
        // The named table must exist and be at least end entries long.
        val wndData = wndTypeMap[wnd]!!
        val half = length shr 1
        // The window is centred on the midpoint of start and end, and its weights are indexed by
        // absolute sample position. computeFFT calls this with 0, s and s, which covers 0 to s. A
        // sample of 1000 under a Hamming edge weight of 5243 becomes 1000 × 5243 >> 16 = 80.
        val center = (start + end) shr 1
        start = center - half

        end = center + half
        while (start < end) {
            wndAdc[offset++] = adc[start] * wndData[start++] shr 16
        }
    }

    fun moveHorizontalOffset(offset: Int) {
        val horizontalBase = FFT_HORIZONTAL.values()[oriHoriBase].value
        // The offset is subtracted after negation, so a positive offset moves right. With a
        // reference scale of 1000, horiPos 2000 and offset 25, place becomes 2000 + 500 = 2500.
        // The result is clamped to 0 through ten times the scale value, and the setter then
        // refreshes a stopped trace.
        var place =
            horiPos - (-offset.toDouble() / 50 * horizontalBase).toLong()
        if (place < 0) place = 0
        if (place > horizontalBase * 10)
            place = (horizontalBase * 10).toLong()
        horiPos = place
    }
}
