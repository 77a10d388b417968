/*
 * Bundles the oscilloscope's default configuration: channel count, volts-per-grid gears, memory
 * depths, a 1-2-5 timebase ladder, screen and ADC geometry, and fixed limits for holdoff, trigger
 * sensitivity and bus decoding. The companion builds the default lists once, and the constructor's
 * default arguments read them. defaultOption is declared after those lists, so they are already
 * initialized when it is built. Two lookups turn a scale value into its index in the per-instance
 * lists.
 */
package com.brinodex.instr.scope

import java.math.BigDecimal

/**
 * As a data class, equals, hashCode and copy cover only these constructor parameters, so the fixed
 * limits declared in the body are ignored by them. halfVerticalAdc defaults to 6400*5 = 32000, and
 * screenHalfWavePix defaults to 500.
 */
data class ScopeOption(
    var channelSize: Int = 4,
    val voltGearScales: List<VoltagePerGrid> = defVoltGearScales,
    val deepLens: List<DeepLen> = defRecordsImpl,
    val timebaseScales: List<TimePerGrid> = defTimebases,
    val probes: List<Double> = createProbes(),
    val bandWidthLimits: List<String> = listOf("20M", "All"),
    val zip2N: Int = 2,
    val interpolationRateMax: Int = 100,
    val horizontalGrids: Int = 10,
    val screenHeight: Int = 500,
    val screenAllWavePix: Int = 1000,
    val screenHalfWavePix: Int = screenAllWavePix / 2,
    val wavePixOutOfScreen: Int = 0,
    val verticalPixelPerGrid: Int = 50,
    val horizontalPixelPerGrid: Int = 100,//默认100
    val verticalAdcPerDiv: Int = 6400,
    val halfVerticalAdc: Int = verticalAdcPerDiv * 5,
    val AdcPerPixel: Int = 128,
    val preTrigPix: Int = 50000000,
    val scanStartTimebase: TimeScale = TimeScale.T200ms,
    val scanStartScaleIndex: Int = 25,

    val halfMaxVerticalScreen: Int = screenHeight / 2,
    val extTrigVolPerPixel: Long = 8000000000,
    val ext5TrigVolPerPixel: Long = 40000000000,
    val hardFrequency: Long = 120000000000000,

    val bandwidth: Long = 1e8.toLong(),
    val measureFreqMax: Long = 1.2e8.toLong(),
    val support14Bit:Boolean = true,
) {
    /**
     * Derived once at construction, so with the defaults screenWidth is 1000 and
     * halfScreenInnerWavePix is 500.
     */
    val screenWidth: Int = horizontalGrids * horizontalPixelPerGrid//默认1000
    val screenInnerWavePix: Int = screenWidth
    val halfScreenInnerWavePix: Int = screenInnerWavePix / 2

    /**
     * These bounds are body properties rather than parameters, so copy() cannot override them and
     * every instance gets the same values.
     */
    val holdOffMax: Long = 1e10.toLong()
    val holdOffMin: Long = 100
    val sensitivityMax: Int =100
    val sensitivityMin: Int = 3

    val timeValueDefault: Long = 1e2.toLong()
    val timeValueMax: Long = 1e10.toLong()
    val timeValueMin: Long = 3e1.toLong()
    val samplePointMax: Long = 950
    val samplePointMin: Long = 5
    val linBaudMax:Long = 625e3.toLong()
    val linBaudMin:Long = 2400
    val uartBaudMax:Long = 1e7.toLong()
    val uartBaudMin:Long = 50
    val canBaudMax:Long = 5e6.toLong()
    val canBaudMin:Long = 1e4.toLong()
    val linIdMax:String = "3F"
    val channelProbeMax: Long = 1e12.toLong()
    val channelProbeMin: Long = 1e0.toLong()

    companion object {


        // Mixes Int and Long literals, because values above Int range such as 5000000000 are Long,
        // and then converts each through toLong(). The ladder holds 37 steps, each a 1, 2 or 5
        // multiple of a power of ten. It is a var, so reassigning it affects only ScopeOption
        // instances created afterwards.
        var defTimebases: List<TimePerGrid> = listOf(
            1000, 2000, 5000,//ps
            1e4.toInt(), 2e4.toInt(), 5e4.toInt(),
            1e5.toInt(), 2e5.toInt(), 5e5.toInt(),
            1000000, 2000000, 5000000,//us
            1e7.toInt(), 2e7.toInt(), 5e7.toInt(),
            100000000, 200000000, 500000000,//100us 200us 500us
            1000000000, 2000000000, 5000000000,//1ms 2ms 5ms
            10000000000, 20000000000, 50000000000,//10ms 20ms 50ms
            100000000000, 200000000000, 500000000000,//100ms 200ms 500ms
            1000000000000, 2000000000000, 5000000000000,//1s 2s 5s
            10000000000000, 20000000000000, 50000000000000,//10s 20s 50s
            100000000000000, 200000000000000, 500000000000000,//100s 200s 500s
            1000000000000000//1000s
        ).map { TimePerGrid(it.toLong()) }

        val defRecordsImpl: List<DeepLen> = listOf(
            DeepLen.L10K, DeepLen.L100K, DeepLen.L1M, DeepLen.L10M
        )
        // Yields 1, 2 and 5 times 10^i for each i in order. For example, range 0..1 gives 1, 2, 5,
        // 10, 20, 50.
        private fun list125For(range: IntRange): List<BigDecimal> {
            return range.flatMap { i ->
                listOf(1, 2, 5).map { j ->
                    10.toBigDecimal().pow(i).multiply(j.toBigDecimal())
                }
            }
        }

        //微伏为单位
        private fun createVoltagePerGrid(value: Long): VoltagePerGrid {
            // The second argument uses a different numerator on each side of 500000. For example,
            // 5000 gives 2.5e6/5000 = 500, 200000 gives 12.5, and 1000000 gives 1.2e8/1e6 = 120.
            return VoltagePerGrid(value, (if (value < 500000) 250e4f / value else (12e7f / value)))
        }

        /**
         * 获取常用的
         */
        var defVoltGearScales:List<VoltagePerGrid> = listOf(//微伏为单位
            createVoltagePerGrid(5000),//0.005v,
            createVoltagePerGrid(10000),//0.01v,
            createVoltagePerGrid(20000),//0.02v,
            createVoltagePerGrid(50000),//0.05
            createVoltagePerGrid(100000),//0.1v,
            createVoltagePerGrid(200000),//0.2v,
            createVoltagePerGrid(500000),//0.5v,
            createVoltagePerGrid(1000000),//1.0v,
            createVoltagePerGrid(2000000),//2.0v,
            createVoltagePerGrid(5000000),//5.0v,
            createVoltagePerGrid(10000000),//10.0v,
        )

        fun createScopeOption(): ScopeOption {
            return ScopeOption()
        }

        val defaultOption: ScopeOption = createScopeOption()
    }

    /**
     * Linear scan that returns the first index whose value_mV, converted to Long, equals the
     * argument. It returns -1 when no gear matches or the list is empty.
     */
    fun getVoltScaleIndex(scale_mV: Long): Int {
        voltGearScales.forEachIndexed { index, it ->
            if (it.value_mV.toLong() == scale_mV)
                return index
        }
        return -1
    }

    /**
     * Same first-match scan over timebaseScales, comparing value_pS exactly. It returns -1 when
     * nothing matches.
     */
    fun getTimeScaleIndex(timeScale_pS: Long): Int {
        timebaseScales.forEachIndexed { index, it ->
            if (it.value_pS == timeScale_pS)
                return index
        }
        return -1
    }


}
