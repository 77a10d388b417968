// Part of the oscilloscope stand-in (SimulatedScope), not the real instrument: the binary replies
// it sends, in the little-endian layouts the program's parsers read: the :WAV:DATA? package
// (GroupUtil.decode), the :BUS:DATA? package (BusUtil.decode), the deep-memory preamble and chunks
// (:WAV:PRE?, :WAV:FETC?) and the screen-save block (:WAVeform:SAVe:FETCh?, a 500-byte parameter
// block read by WavFileDataReceiver, then the samples).
package simscope

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** One acquisition: the settings it was taken with and its screen samples. */
internal class Capture(scope: SimulatedScope, val t0: Double) {
    val channels = (0..3).filter { scope.display(it) }
    val scale = DoubleArray(4) { scope.voltsPerDiv(it) }
    val voltIndex = IntArray(4) { scope.voltIndex(it) }
    val offsetDiv = DoubleArray(4) { scope.offsetDiv(it) }
    val secondsPerDiv = scope.secondsPerDiv()
    val timeIndex = scope.timeIndex()
    val horOffsetDiv = scope.horOffsetDiv()
    val sampleRate = scope.sampleRate()
    val depth = scope.depth()
    private val zoomOn = scope.on(":HORIZONTAL:ZOOM")
    private val zoomSecondsPerDiv = SimulatedScope.seconds(scope.s(":HORIZONTAL:ZOOM:SCALE"))
    private val zoomOffsetDiv = scope.s(":HORIZONTAL:ZOOM:OFFSET").toDoubleOrNull() ?: 0.0

    /** Screen column x (0..999) of the main window; the trigger point sits at the centre minus the offset. */
    fun mainTime(x: Int) = t0 + ((x - SCREEN / 2) / PIX_PER_DIV + horOffsetDiv) * secondsPerDiv
    fun zoomTime(x: Int) = t0 + horOffsetDiv * secondsPerDiv + ((x - SCREEN / 2) / PIX_PER_DIV + zoomOffsetDiv) * zoomSecondsPerDiv
    /** Sample i of the deep record, which is centred on the screen. */
    fun deepTime(i: Int) = t0 + horOffsetDiv * secondsPerDiv + (i - depth / 2.0) / sampleRate

    val main: Map<Int, ShortArray> = channels.associateWith { ch ->
        ShortArray(SCREEN) { scope.adc(ch, mainTime(it), scale[ch], offsetDiv[ch]) }
    }
    val zoom: Map<Int, ShortArray> = if (!zoomOn) emptyMap() else channels.associateWith { ch ->
        ShortArray(SCREEN) { scope.adc(ch, zoomTime(it), scale[ch], offsetDiv[ch]) }
    }
    val fftChannel = SimulatedScope.channelOf(scope.s(":MATH:FFT:SOURCE")).takeIf { scope.on(":MATH:FFT") && it in channels }
    val fft: ShortArray? = fftChannel?.let { ch ->
        ShortArray(FFT_SAMPLES) { scope.adc(ch, t0 + it / sampleRate, scale[ch], offsetDiv[ch]) }
    }

    companion object {
        const val SCREEN = 1000
        const val PIX_PER_DIV = 100.0
        const val FFT_SAMPLES = 8192
    }
}

private const val FIELDS = 1000
private const val FRAMES_AT = 12 + FIELDS
private const val CLOCK = 100_000_000

private fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

/**
 * The :WAV:DATA? package: the header fields at their fixed offsets, then one frame (main block,
 * then zoom block, each channel as its number and its samples), an int, and the FFT block. Without
 * a capture it is an empty package (channel count -1) carrying only the status.
 */
internal fun SimulatedScope.wavData(status: Int, c: Capture?): ByteArray {
    if (c == null) {
        return le(FRAMES_AT).putShort(10, FIELDS.toShort()).putShort(12, status.toShort()).putShort(16, (-1).toShort()).array()
    }
    val n = Capture.SCREEN
    val zoomChannels = if (c.zoom.isEmpty()) 0 else c.channels.size
    val fftChannels = if (c.fft == null) 0 else 1
    val size = FRAMES_AT + (c.channels.size + zoomChannels) * (2 + 2 * n) + 4 + fftChannels * (2 + 2 * Capture.FFT_SAMPLES) + 10
    val bb = le(size)
    "SIMSCOPE".toByteArray().forEachIndexed { i, b -> bb.put(i, b) }
    bb.putShort(10, FIELDS.toShort())
    bb.putShort(12, status.toShort())
    bb.putShort(14, (s(":ACQ:PREC").toIntOrNull() ?: 8).toShort())
    bb.putShort(16, c.channels.size.toShort())
    bb.putInt(18, n)
    bb.putShort(22, 1)
    bb.putShort(24, fftChannels.toShort())
    bb.putInt(26, if (fftChannels > 0) Capture.FFT_SAMPLES else 0)
    bb.putShort(30, 0)
    bb.putShort(32, 0)
    bb.putInt(34, 0)
    val stopped = status == SimulatedScope.STATUS_STOP
    for (ch in 0..3) {
        val samples = c.main[ch]
        bb.putInt(38 + 4 * ch, if (samples == null) 0 else frequency(ch).toInt())
        bb.putInt(54 + 4 * ch, CLOCK)
        bb.putShort(72 + 2 * ch, samples?.minOrNull() ?: 0)
        bb.putShort(80 + 2 * ch, samples?.maxOrNull() ?: 0)
        bb.putShort(88 + 2 * ch, samples?.average()?.toInt()?.toShort() ?: 0)
        bb.putShort(260 + 2 * ch, (c.voltIndex[ch] + 2).toShort())
        bb.putFloat(268 + 4 * ch, c.offsetDiv[ch].toFloat())
        bb.putShort(768 + 2 * ch, ((if (stopped) voltIndex(ch) else c.voltIndex[ch]) + 2).toShort())
        bb.putFloat(776 + 4 * ch, (if (stopped) offsetDiv(ch) else c.offsetDiv[ch]).toFloat())
    }
    bb.putInt(98, CLOCK)
    bb.putShort(102, zoomChannels.toShort())
    bb.putInt(104, if (zoomChannels > 0) n else 0)
    bb.putShort(108, 0)
    bb.putShort(284, c.channels.fold(0) { bits, ch -> bits or (1 shl (4 * ch)) }.toShort())
    bb.putShort(294, c.timeIndex.toShort())
    bb.putFloat(296, (c.horOffsetDiv * c.secondsPerDiv).toFloat())
    bb.putInt(304, c.depth)
    bb.putFloat(316, (c.sampleRate / 1e6).toFloat())
    bb.putInt(524, 0).putInt(528, n - 1)
    bb.putInt(604, 0).putInt(608, n - 1)
    bb.position(FRAMES_AT)
    for (ch in c.channels) bb.putShort(ch.toShort()).also { c.main.getValue(ch).forEach { bb.putShort(it) } }
    for (ch in c.zoom.keys) bb.putShort(ch.toShort()).also { c.zoom.getValue(ch).forEach { bb.putShort(it) } }
    bb.putInt(0)
    c.fft?.let { samples -> bb.putShort(c.fftChannel!!.toShort()); samples.forEach { bb.putShort(it) } }
    return bb.array()
}

/**
 * The :BUS:DATA? package: total size (0 when no bus is on), then type/offset/size of bus 1 and 2;
 * each bus block has its header (frame count, baud, sample rate in MSa/s, start offset, blank
 * pixels) in a 100-byte slot and one 100-byte slot per frame. Offsets are sample counts from the
 * left screen edge.
 */
internal fun SimulatedScope.busData(): ByteArray {
    val blocks = (1..2).map { bus -> if (on(":BUS$bus:DISPLAY")) busBlock(bus, busFrames(bus)) else null }
    val total = 22 + blocks.sumOf { it?.size ?: 0 }
    val bb = le(total)
    if (blocks.all { it == null }) return bb.array()
    bb.putShort(total.toShort())
    var offset = 22
    blocks.forEachIndexed { i, block ->
        bb.putShort(if (block == null) 0 else if (busIsCan(i + 1)) 1 else 2)
        bb.putInt(offset)
        bb.putInt(if (block == null || block.size <= SLOT) 0 else block.size)
        offset += block?.size ?: 0
    }
    blocks.forEach { it?.let(bb::put) }
    return bb.array()
}

private const val SLOT = 100

private fun SimulatedScope.busBlock(bus: Int, frames: Int): ByteArray {
    val can = busIsCan(bus)
    val baud = busBaud(bus)
    val rate = sampleRate()
    val period = busFramePeriod(bus)
    val bb = le(SLOT * (frames + 1))
    bb.putShort(frames.toShort()).putInt(baud.toInt()).putFloat((rate / 1e6).toFloat()).putInt(0).putShort(0)
    for (i in 0 until frames) {
        bb.position(SLOT * (i + 1))
        val start = (i + 0.25) * period
        val bitAt = { bit: Double -> ((start + bit / baud) * rate).toInt() }
        val k = (frameCounter + i).toInt()
        val data = ByteArray(8) { j -> (k + 0x11 * j).toByte() }
        if (can) {
            val id = if (i % 2 == 0) 0x123 else 0x2A0
            bb.put(1).put(0).putInt(id).put(8).put(data).putShort(canCrc15(id, data).toShort()).put(0)
            bb.putInt(bitAt(1.0)).putInt(bitAt(15.0))
            for (j in 0 until 8) bb.putInt(bitAt(19.0 + 8 * j))
            bb.putInt(bitAt(83.0)).putInt(bitAt(99.0))
            bb.put(11).put(4)
            repeat(8) { bb.put(8) }
            bb.put(15).put(1)
        } else {
            val id = 0x10 + i % 4
            val pid = linPid(id)
            var sum = pid
            data.forEach { sum += it.toInt() and 0xff; if (sum > 255) sum -= 255 }
            bb.put(1).put(0x55).put(pid.toByte()).put(8).put(data).put(1).put((255 - sum).toByte())
            bb.putInt(bitAt(0.0)).putInt(bitAt(13.0)).putInt(bitAt(14.0)).putInt(bitAt(24.0))
            for (j in 0 until 8) bb.putInt(bitAt(34.0 + 10 * j))
            bb.putInt(bitAt(114.0))
        }
    }
    return bb.array()
}

/** CAN CRC-15 over start bit, 11-bit id, RTR, IDE, r0, DLC 8 and the data bits. */
private fun canCrc15(id: Int, data: ByteArray): Int {
    val bits = ArrayList<Int>()
    fun add(value: Int, count: Int) = (count - 1 downTo 0).forEach { bits.add((value shr it) and 1) }
    add(0, 1); add(id, 11); add(0, 3); add(8, 4)
    data.forEach { add(it.toInt() and 0xff, 8) }
    var crc = 0
    for (b in bits) {
        val next = b xor ((crc shr 14) and 1)
        crc = (crc shl 1) and 0x7fff
        if (next == 1) crc = crc xor 0x4599
    }
    return crc
}

/** LIN protected id: id bits 0-5, P0 = ID0^ID1^ID2^ID4, P1 = !(ID1^ID3^ID4^ID5). */
private fun linPid(id: Int): Int {
    fun b(i: Int) = (id shr i) and 1
    val p0 = b(0) xor b(1) xor b(2) xor b(4)
    val p1 = 1 - (b(1) xor b(3) xor b(4) xor b(5))
    return id or (p0 shl 6) or (p1 shl 7)
}

/** The current capture, or one taken now when there is none yet. */
private fun SimulatedScope.lastCapture() = capture ?: Capture(this, 0.0)

/** The 48 parameter bytes WavFileDataReceiver.parseScopeChannelParam reads, for a channel. */
private fun SimulatedScope.channelParams(bb: ByteBuffer, c: Capture, ch: Int, dataLen: Int) {
    bb.putInt(dataLen).putInt(c.timeIndex).putFloat((c.horOffsetDiv * c.secondsPerDiv * 1e6).toFloat())
        .putInt(0).putInt(Capture.SCREEN - 1).putInt(c.voltIndex[ch] + 2).putFloat(1f)
        .putFloat(c.offsetDiv[ch].toFloat()).putInt(0).putFloat((c.sampleRate / 1e6).toFloat()).putInt(0).putFloat(1f)
}

/** :WAV:PRE? for the channel of :WAV:BEG: 1000 bytes starting with its parameters. */
internal fun SimulatedScope.preamble(ch: Int): ByteArray {
    val bb = le(1000)
    if (ch in 0..3) lastCapture().let { channelParams(bb, it, ch, it.depth) }
    return bb.array()
}

/** :WAV:FETC?: samples offset until offset+size of the deep record, 16-bit. */
internal fun SimulatedScope.deepChunk(ch: Int, offset: Int, size: Int): ByteArray {
    val c = lastCapture()
    val n = size.coerceIn(0, maxOf(0, c.depth - offset))
    val bb = le(2 * n)
    for (i in 0 until n) bb.putShort(adc(ch, c.deepTime(offset + i), c.scale[ch], c.offsetDiv[ch]))
    return bb.array()
}

/** :WAVeform:SAVe:FETCh?: a 500-byte parameter block, then the channel's screen samples. */
internal fun SimulatedScope.screenSave(ch: Int): ByteArray {
    val c = lastCapture()
    val samples = c.main[ch] ?: ShortArray(Capture.SCREEN) { adc(ch, c.mainTime(it), c.scale[ch], c.offsetDiv[ch]) }
    val bb = le(500 + 2 * samples.size)
    channelParams(bb, c, ch, samples.size)
    bb.position(500)
    samples.forEach { bb.putShort(it) }
    return bb.array()
}
