// Stand-in for the USB oscilloscope (vendor 0x5345, product 0x1234), not the real instrument: a
// simulated device on the virtual bus of the libusb-java stand-in (ch.ntb.usb.VirtualUsb), so that
// the program's own USB path runs end to end. It keeps the settings that write commands give it and
// answers queries from them, reports autoset and calibration progress, and answers :WAV:DATA?,
// :BUS:DATA?, the deep-memory and the screen-save sequences in the layouts the program's parsers
// read (SimulatedScopePackets.kt), with samples computed from its current settings. Each channel
// carries its own simple signal: CH1 1 kHz sine 2 Vpp, CH2 2 kHz square 0..3.3 V, CH3 500 Hz
// triangle 4 Vpp, CH4 5 kHz sawtooth 0..1 V.
package simscope

import ch.ntb.usb.VirtualUsb
import java.math.BigDecimal
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

class SimulatedScope(val identity: String = DEFAULT_IDN) : VirtualUsb.Device {
    private val settings = HashMap<String, String>()
    private var running = true
    private var forced = false
    private var autosetProgress = 100
    private var calibrationProgress = 100
    private var frameCount = 0L
    private var deepChannel = -1
    private var deepOffset = 0
    private var deepSize = 0
    private var saveChannel = -1

    /** The last acquisition, kept while stopped or waiting for a trigger. */
    internal var capture: Capture? = null
        private set

    init {
        reset()
    }

    override fun getVendorId(): Short = 0x5345
    override fun getProductId(): Short = 0x1234

    @Synchronized
    override fun onBulkOut(data: ByteArray): ByteArray? {
        var reply: ByteArray? = null
        String(data, Charsets.ISO_8859_1).split('\n').map { it.trim() }.filter { it.isNotEmpty() }
            .forEach { line -> handle(line)?.let { reply = it } }
        return reply
    }

    /** The value the last write command gave a setting (header as sent, any case), null if none. */
    @Synchronized
    fun setting(header: String): String? = settings[header.uppercase()]

    @get:Synchronized
    val isRunning: Boolean
        get() = running

    private fun handle(line: String): ByteArray? {
        val space = line.indexOf(' ')
        val header = (if (space < 0) line else line.substring(0, space)).uppercase()
        val arg = if (space < 0) "" else line.substring(space + 1).trim()
        if (header.endsWith("?")) return query(header.dropLast(1))
        command(header, arg)
        return null
    }

    private fun command(header: String, arg: String) {
        when (header) {
            "*RST" -> reset()
            ":RUN" -> running = true
            ":STOP" -> running = false
            ":TRIGGER:FORCE" -> forced = true
            ":AUTOSET" -> autosetProgress = 0
            ":CALIBRATE" -> calibrationProgress = 0
            ":WAV:BEG" -> deepChannel = channelOf(arg)
            ":WAV:RANG" -> arg.split(',').let {
                deepOffset = it[0].trim().toInt()
                deepSize = it[1].trim().toInt()
            }
            ":WAV:END" -> deepChannel = -1
            ":WAVEFORM:SAVE:BEGIN" -> saveChannel = channelOf(arg)
            ":WAVEFORM:SAVE:END" -> saveChannel = -1
            else -> settings[header] = arg
        }
    }

    private fun query(header: String): ByteArray = when (header) {
        "*IDN" -> text(identity)
        ":AUTOSET:PROGRESS" -> {
            if (autosetProgress < 100) {
                autosetProgress = minOf(100, autosetProgress + PROGRESS_STEP)
                if (autosetProgress == 100) autoset()
            }
            text(autosetProgress.toString())
        }
        ":CALIBRATE:PROGRESS" -> {
            if (calibrationProgress < 100) calibrationProgress = minOf(100, calibrationProgress + PROGRESS_STEP)
            text(calibrationProgress.toString())
        }
        ":WAV:DATA" -> acquire().let { (status, c) -> block(wavData(status, c)) }
        ":BUS:DATA" -> block(busData())
        ":WAV:PRE" -> block(preamble(deepChannel))
        ":WAV:FETC" -> block(if (deepChannel < 0) ByteArray(0) else deepChunk(deepChannel, deepOffset, deepSize))
        ":WAVEFORM:SAVE:FETCH" -> block(if (saveChannel < 0) ByteArray(0) else screenSave(saveChannel))
        ":TRIGGER:SINGLE:MODE" -> text(
            when (s(header).uppercase()) {
                "EDGE" -> "EDGE"
                "PULSE" -> "PULSe"
                "VIDEO" -> "VIDeo"
                "SLOPE" -> "SLOPe"
                else -> s(header)
            }
        )
        ":TRIGGER:SINGLE:HOLDOFF" -> text(BigDecimal.valueOf(seconds(s(header))).stripTrailingZeros().toPlainString())
        else -> text(settings[header] ?: "0")
    }

    private fun reset() {
        settings.clear()
        running = true
        capture = null
        settings.putAll(
            mapOf(
                ":ACQUIRE:MODE" to "SAMPle", ":ACQUIRE:DEPMEM" to "10K", ":ACQ:PREC" to "8",
                ":HORIZONTAL:SCALE" to "500us", ":HORIZONTAL:OFFSET" to "0.00", ":HORIZONTAL:ZOOM" to "OFF",
                ":HORIZONTAL:ZOOM:SCALE" to "100us", ":HORIZONTAL:ZOOM:OFFSET" to "0.00",
                ":TRIGGER:TYPE" to "SINGle", ":TRIGGER:SINGLE:MODE" to "EDGe",
                ":TRIGGER:SINGLE:EDGE:SOURCE" to "CH1", ":TRIGGER:SINGLE:EDGE:SLOPE" to "RISE",
                ":TRIGGER:SINGLE:EDGE:COUPLING" to "DC", ":TRIGGER:SINGLE:EDGE:LEVEL" to "0.00",
                ":TRIGGER:SINGLE:HOLDOFF" to "100.0ns", ":TRIGGER:SINGLE:SWEEP" to "Auto",
                ":MATH:FFT" to "OFF", ":MATH:FFT:SOURCE" to "CH1",
            )
        )
        for (ch in 1..4) {
            settings[":CH$ch:DISPLAY"] = "ON"
            settings[":CH$ch:SCALE"] = "1.00V"
            settings[":CH$ch:OFFSET"] = "0.00"
            settings[":CH$ch:COUPLING"] = "DC"
            settings[":CH$ch:INVERSE"] = "OFF"
            settings[":CH$ch:BANDWIDTH"] = "OFF"
        }
        for (bus in 1..2) {
            settings[":BUS$bus:DISPLAY"] = "OFF"
            settings[":BUS$bus:MODE"] = if (bus == 1) "CAN" else "LIN"
            settings[":BUS$bus:CAN:BAUD"] = "500000"
            settings[":BUS$bus:LIN:BAUD"] = "19200"
        }
    }

    /**
     * Chooses for each channel the smallest scale that keeps its signal within 4 divisions of the
     * centre, a timebase that shows two periods of CH1, and an edge trigger on CH1 at 0 V.
     */
    private fun autoset() {
        for (ch in 0..3) {
            val n = ch + 1
            settings[":CH$n:DISPLAY"] = "ON"
            settings[":CH$n:OFFSET"] = "0.00"
            val peak = (0 until 200).maxOf { abs(volts(ch, it / (200 * FREQ[ch]))) }
            settings[":CH$n:SCALE"] = VOLT_LABELS[VOLTS.indexOfFirst { peak <= 4 * it }.takeIf { it >= 0 } ?: VOLTS.lastIndex]
        }
        val wanted = 2 / (FREQ[0] * 10)
        settings[":HORIZONTAL:SCALE"] = TIME_LABELS[TIMES.indexOfFirst { it >= wanted * 0.999 }]
        settings[":HORIZONTAL:OFFSET"] = "0.00"
        settings[":TRIGGER:SINGLE:MODE"] = "EDGe"
        settings[":TRIGGER:SINGLE:EDGE:SOURCE"] = "CH1"
        settings[":TRIGGER:SINGLE:EDGE:SLOPE"] = "RISE"
        settings[":TRIGGER:SINGLE:EDGE:LEVEL"] = "0.00"
        settings[":TRIGGER:SINGLE:SWEEP"] = "Auto"
    }

    // ---- settings as numbers ----

    internal fun s(header: String) = settings[header] ?: ""
    internal fun on(header: String) = s(header).equals("ON", true)
    internal fun display(ch: Int) = on(":CH${ch + 1}:DISPLAY")
    internal fun voltsPerDiv(ch: Int) = volts(s(":CH${ch + 1}:SCALE"))
    internal fun voltIndex(ch: Int) = nearest(VOLTS, voltsPerDiv(ch))
    internal fun offsetDiv(ch: Int) = s(":CH${ch + 1}:OFFSET").toDoubleOrNull() ?: 0.0
    internal fun secondsPerDiv() = seconds(s(":HORIZONTAL:SCALE"))
    internal fun timeIndex() = nearest(TIMES, secondsPerDiv())
    internal fun horOffsetDiv() = s(":HORIZONTAL:OFFSET").toDoubleOrNull() ?: 0.0
    internal fun depth() = s(":ACQUIRE:DEPMEM").uppercase().let {
        when {
            it.endsWith("M") -> it.dropLast(1).toDouble() * 1_000_000
            it.endsWith("K") -> it.dropLast(1).toDouble() * 1_000
            else -> it.toDoubleOrNull() ?: 10_000.0
        }.toInt()
    }
    /** The fastest rate of the device's table at which the record does not outlast the 10 divisions. */
    internal fun sampleRate() = (depth() / (10 * secondsPerDiv())).let { needed ->
        SAMPLE_RATES.firstOrNull { it <= needed } ?: SAMPLE_RATES.last()
    }

    // ---- signals ----

    /** Volts at the probe of a channel at time t, after coupling and inversion. */
    internal fun volts(ch: Int, t: Double): Double {
        val p = t * FREQ[ch] - floor(t * FREQ[ch])
        val raw = when (ch) {
            0 -> sin(2 * PI * p)
            1 -> if (p < 0.5) 3.3 else 0.0
            2 -> 2.0 * (if (p < 0.5) 4 * p - 1 else 3 - 4 * p)
            else -> p
        }
        val coupled = when (s(":CH${ch + 1}:COUPLING").uppercase()) {
            "GND" -> 0.0
            "AC" -> raw - DC[ch]
            else -> raw
        }
        return if (on(":CH${ch + 1}:INVERSE")) -coupled else coupled
    }

    /** 16-bit sample: 6400 counts per division, channel offset included. */
    internal fun adc(ch: Int, t: Double, scale: Double, offsetDiv: Double): Short =
        ((volts(ch, t) / scale + offsetDiv) * ADC_PER_DIV).roundToInt().coerceIn(-32767, 32767).toShort()

    internal fun frequency(ch: Int) = if (s(":CH${ch + 1}:COUPLING").equals("GND", true)) 0.0 else FREQ[ch]

    /** Signal time of the trigger point, or null when the trigger source never meets the level. */
    private fun triggerTime(): Double? {
        val mode = s(":TRIGGER:SINGLE:MODE").uppercase()
        if (mode == "CAN" || mode == "LIN") return if (busFrames(if (mode == "CAN") 1 else 2) > 0 ||
            busFrames(if (mode == "CAN") 2 else 1) > 0) 0.0 else null
        val node = if (mode == "PULSE") "PULSE" else "EDGE"
        val src = channelOf(s(":TRIGGER:SINGLE:$node:SOURCE"))
        if (src !in 0..3) return null
        val level = (s(":TRIGGER:SINGLE:$node:LEVEL").toDoubleOrNull() ?: 0.0) * voltsPerDiv(src)
        val slope = s(":TRIGGER:SINGLE:EDGE:SLOPE").uppercase()
        val period = 1 / FREQ[src]
        var prev = volts(src, 0.0)
        for (i in 1..TRIGGER_STEPS) {
            val t = i * period / TRIGGER_STEPS
            val v = volts(src, t)
            val rising = prev < level && v >= level
            val falling = prev > level && v <= level
            if ((rising && slope != "FALL") || (falling && slope != "RISE")) return t
            prev = v
        }
        return null
    }

    /**
     * One acquisition for :WAV:DATA?: a new capture while running and triggered (or free-running
     * in Auto sweep, or forced); Single sweep stops after it. Returns the runtime status and the
     * capture to send.
     */
    private fun acquire(): Pair<Int, Capture?> {
        frameCount++
        if (!running) return STATUS_STOP to capture
        val trig = triggerTime()
        val sweep = s(":TRIGGER:SINGLE:SWEEP").uppercase()
        val t0 = trig ?: if (forced || sweep == "AUTO") frameCount * FREE_RUN_DRIFT else null
        if (t0 == null) return STATUS_READY to capture
        val status = if (trig != null || forced) STATUS_TRIGD else STATUS_AUTO
        forced = false
        capture = Capture(this, t0)
        if (sweep == "SINGLE") running = false
        return status to capture
    }

    /** Number of frames bus 1 or 2 shows on screen (0 when off). */
    internal fun busFrames(bus: Int): Int {
        if (!on(":BUS$bus:DISPLAY")) return 0
        return minOf(MAX_BUS_FRAMES, floor(10 * secondsPerDiv() / busFramePeriod(bus)).toInt())
    }

    internal fun busIsCan(bus: Int) = !s(":BUS$bus:MODE").equals("LIN", true)

    internal fun busBaud(bus: Int) =
        (s(if (busIsCan(bus)) ":BUS$bus:CAN:BAUD" else ":BUS$bus:LIN:BAUD").toDoubleOrNull() ?: 0.0).takeIf { it > 0 }
            ?: if (busIsCan(bus)) 500_000.0 else 19_200.0

    /** A frame followed by as much idle time. */
    internal fun busFramePeriod(bus: Int) = 2 * (if (busIsCan(bus)) CAN_FRAME_BITS else LIN_FRAME_BITS) / busBaud(bus)

    internal val frameCounter: Long
        get() = frameCount

    companion object {
        private val NUMBER_WITH_UNIT = Regex("""^\s*([-+]?[0-9]*\.?[0-9]+(?:[eE][-+]?[0-9]+)?)\s*([a-zA-Z]*)""")
        const val DEFAULT_IDN = "SIMULATED,SIMSCOPE4,SIM000001,1.2.0,100MHz,1.2.0"
        const val ADC_PER_DIV = 6400
        const val STATUS_AUTO = 0
        const val STATUS_TRIGD = 1
        const val STATUS_STOP = 2
        const val STATUS_READY = 3
        const val CAN_FRAME_BITS = 111
        const val LIN_FRAME_BITS = 124
        private const val PROGRESS_STEP = 20
        private const val TRIGGER_STEPS = 1000
        private const val MAX_BUS_FRAMES = 20
        private const val FREE_RUN_DRIFT = 0.37e-4
        internal val FREQ = doubleArrayOf(1e3, 2e3, 500.0, 5e3)
        private val DC = doubleArrayOf(0.0, 1.65, 0.0, 0.5)

        internal val VOLT_LABELS = listOf("5mV", "10mV", "20mV", "50mV", "100mV", "200mV", "500mV", "1.00V", "2.00V", "5.00V", "10.0V")
        internal val VOLTS = VOLT_LABELS.map { volts(it) }
        internal val TIME_LABELS = listOf(1e-9, 1e-6, 1e-3, 1.0).flatMap { unit ->
            val suffix = when (unit) { 1e-9 -> "ns"; 1e-6 -> "us"; 1e-3 -> "ms"; else -> "s" }
            listOf("1.0", "2.0", "5.0", "10", "20", "50", "100", "200", "500").map { it + suffix }
        } + "1000s"
        internal val TIMES = TIME_LABELS.map { seconds(it) }
        /** Sa/s, fastest first: 1 G to 12.5 M, then 1-2.5-5 steps from 10 M down. */
        private val SAMPLE_RATES = listOf(1e9, 5e8, 2.5e8, 1.25e8, 1e8, 6.25e7, 5e7, 2.5e7, 1.25e7) +
            (7 downTo 0).flatMap { e -> listOf(1.0, 0.5, 0.25).map { it * 10.0.pow(e) } } + 0.1 + 0.05

        /** "500us" → 5.0E-4; a bare number is seconds. */
        internal fun seconds(label: String): Double {
            val m = NUMBER_WITH_UNIT.find(label) ?: return 0.0
            val v = m.groupValues[1].toDouble()
            return v * when (m.groupValues[2].lowercase()) {
                "ps" -> 1e-12; "ns" -> 1e-9; "us" -> 1e-6; "ms" -> 1e-3; else -> 1.0
            }
        }

        /** "5mV" → 0.005, "1.00V" → 1.0. */
        internal fun volts(label: String): Double {
            val m = NUMBER_WITH_UNIT.find(label) ?: return 1.0
            val v = m.groupValues[1].toDouble()
            return if (m.groupValues[2].lowercase() == "mv") v / 1000 else v
        }

        internal fun nearest(table: List<Double>, value: Double) =
            table.indices.minBy { abs(ln(table[it]) - ln(maxOf(value, 1e-15))) }

        internal fun channelOf(name: String) =
            name.trim().uppercase().removePrefix("CH").toIntOrNull()?.minus(1) ?: -1

        private fun text(s: String) = (s + "\n").toByteArray(Charsets.ISO_8859_1)

        /** IEEE-488.2 definite-length block: "#9", nine length digits, the payload. */
        private fun block(payload: ByteArray) =
            String.format(Locale.ROOT, "#9%09d", payload.size).toByteArray(Charsets.ISO_8859_1) + payload
    }
}
