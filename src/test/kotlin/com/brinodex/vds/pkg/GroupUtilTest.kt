/*
 * These tests build little-endian :WAV:DATA? packages by hand and check what GroupUtil.decode
 * reads from them: runtime status, counts, screen range, sample rate, per-channel scales, offsets
 * and frequency, and the sample frames. A negative channel count decodes as an empty package, and
 * a channel number of 4 is rejected.
 */
package com.brinodex.vds.pkg

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.ByteBuffer
import java.nio.ByteOrder

class GroupUtilTest {

    /** A :WAV:DATA? package (notes/device.md §9b): 1000 header bytes after offset 12, then frames. */
    private fun wavePackage(channels: Int, samples: Map<Int, ShortArray>): ByteBuffer {
        // The sample count comes from the first channel, so every channel is expected to have the
        // same length; an empty map gives 0.
        val n = samples.values.firstOrNull()?.size ?: 0
        // Two channels of 4 samples need 1012 + 2 × (2 + 2 × 4) + 4 = 1036 bytes.
        val bb = ByteBuffer.allocate(1012 + samples.size * (2 + 2 * n) + 4).order(ByteOrder.LITTLE_ENDIAN)
        bb.putShort(10, 1000)
        bb.putShort(12, 1) // Trigd
        bb.putShort(16, channels.toShort())
        bb.putInt(18, n)
        bb.putShort(22, 1) // one frame
        bb.putInt(38, 1_000_000) // channel 0 frequency
        // twoChannels reads offsets 260 and 268 back as channel 0's before-stop scale index and
        // offset, and 768 to 780 as the current scale indexes and offsets of channels 0 and 1.
        bb.putShort(260, 7)
        bb.putFloat(268, -1.5f)
        bb.putShort(284, 0x11)
        bb.putShort(294, 20)
        bb.putFloat(316, 250f)
        bb.putInt(524, 0)
        bb.putInt(528, 999)
        bb.putShort(768, 8)
        bb.putShort(770, 9)
        bb.putFloat(776, 0.5f)
        bb.putFloat(780, -2f)
        // Frames start at 1012. Each channel writes its number as a short, then its samples, and
        // relative puts advance the position.
        bb.position(1012)
        samples.forEach { (ch, data) -> bb.putShort(ch.toShort()); data.forEach { bb.putShort(it) } }
        return bb
    }

    @Test
    fun twoChannels() {
        val ch0 = shortArrayOf(100, -100, 32000, 0)
        val ch1 = shortArrayOf(1, 2, 3, 4)
        // mapOf keeps insertion order, so channel 0's frame is written before channel 1's.
        val pkg = GroupUtil.decode(wavePackage(2, mapOf(0 to ch0, 1 to ch1)))

        assertEquals(IWaveformPackage.RuntimeStatus.Trigd, pkg.statusOfRuntime)
        assertEquals(2, pkg.countOfChannels.toInt())
        assertEquals(4, pkg.countOfSamples)
        assertEquals(0, pkg.mainScreenRange.left)
        assertEquals(999, pkg.mainScreenRange.right)
        assertEquals(250.0, pkg.status_before_stop.sample_rate, 0.0)
        assertEquals(20, pkg.status_before_stop.time_scale_index.toInt())
        val d0 = pkg.channelDetails[0]
        assertEquals(listOf(7, 8), listOf(d0.before_stop_scale_index, d0.current_scale_index))
        assertEquals(listOf(-1.5f, 0.5f), listOf(d0.before_stop_offset, d0.current_offset))
        assertEquals(1_000_000, d0.freq.freq_base)
        // Mixing 9 and -2f makes a List<Any>, which compares an Int and a Float element by
        // element.
        assertEquals(listOf(9, -2f), listOf(pkg.channelDetails[1].current_scale_index, pkg.channelDetails[1].current_offset))

        val waves = pkg.framesOfChannels.single().waveformsMain
        assertEquals(listOf(0, 1), waves.map { it.channel })
        assertEquals(ch0.toList(), ShortArray(4).also { waves[0].bufferView.get(it) }.toList())
        assertEquals(ch1.toList(), ShortArray(4).also { waves[1].bufferView.get(it) }.toList())
    }

    @Test
    fun negativeChannelCountIsAnEmptyPackage() {
        // The decoder still reads the runtime status from a package with channel count -1, but it
        // builds no frames.
        val pkg = GroupUtil.decode(wavePackage(-1, emptyMap()))
        assertTrue(pkg.isEmptyPackage)
        assertEquals(IWaveformPackage.RuntimeStatus.Trigd, pkg.statusOfRuntime)
        assertNull(pkg.framesOfChannels)
    }

    @Test(expected = IllegalArgumentException::class)
    fun channelNumberOutsideZeroToThreeIsRejected() {
        GroupUtil.decode(wavePackage(1, mapOf(4 to shortArrayOf(1))))
    }
}
