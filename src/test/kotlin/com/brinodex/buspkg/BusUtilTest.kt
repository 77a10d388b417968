/*
 * Checks the bus package decoder against little-endian buffers built by hand. A shared header
 * gives the type, offset and size of two buses, and each bus block opens with its info fields and
 * carries its frames 100 bytes in. The helpers write those fields in order and leave the position
 * at the frame slot, so each test appends frame bytes right after busInfo. The decoded packages
 * are then compared field by field, including a wholly empty buffer, a package with no buses and a
 * broken bus beside a working one.
 */
package com.brinodex.buspkg

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.ByteBuffer
import java.nio.ByteOrder

class BusUtilTest {
    /**
     * The callback given to BusUtil does nothing, so only the value decode returns is checked.
     */
    private val decoder = BusUtil { _, _ -> }

    private fun buffer(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

    /** The 22-byte header: total size, then type, offset and size of bus 1 and bus 2. */
    private fun ByteBuffer.header(total: Int, t1: Int, o1: Int, s1: Int, t2: Int, o2: Int, s2: Int) = apply {
        putShort(total.toShort())
        putShort(t1.toShort()); putInt(o1); putInt(s1)
        putShort(t2.toShort()); putInt(o2); putInt(s2)
    }

    /** The bus block: frame count, baud, sample rate, start offset, blank pixels; frames at +100. */
    private fun ByteBuffer.busInfo(at: Int, baud: Int) = apply {
        position(at)
        putShort(1); putInt(baud); putFloat(2.5f); putInt(40); putShort(3)
        position(at + 100)
    }

    @Test
    fun oneCanAndOneLinFrame() {
        // The sizes line up: a 22-byte header, then bus 1 at 22 for 200 bytes, read back as CAN,
        // then bus 2 at 222 for 200 bytes, read back as LIN, ending at the total of 422.
        val bb = buffer(422).header(422, 1, 22, 200, 2, 222, 200)
        bb.busInfo(22, 500_000)
        bb.put(2).put(0).putInt(0x1ABCDE).put(2).put(byteArrayOf(0x11, 0x22, 0, 0, 0, 0, 0, 0))
        bb.putShort(0x1234).put(1).putInt(5).putInt(30)
        // The decoder must pass over the same 32 bytes, or crc_offset would not read back as 70.
        bb.position(bb.position() + 32)
        bb.putInt(70).putInt(90).put(29).put(4)
        bb.busInfo(222, 19_200)
        bb.put(1).put(0x55).put(0x3C).put(2).put(byteArrayOf(0x0A, 0x0B, 0, 0, 0, 0, 0, 0))
        bb.put(1).put(0x7F).putInt(0).putInt(13).putInt(14).putInt(24)

        // Wraps the whole array again, so decoding starts at byte 0 whatever position the writes
        // left.
        val pkgs = decoder.decode(ByteBuffer.wrap(bb.array()))!!
        val can = pkgs.pkg1 as CanPackage
        assertEquals(500_000, can.baud)
        assertEquals(2.5f, can.sample, 0f)
        assertEquals(40, can.startOffset)
        assertEquals(3, can.blankPix)
        val cf = can.canData.single()
        assertEquals(CanFrame.CanFrameType.Extend, cf.type_of_frame)
        assertEquals(CanFrame.CanFrameFormat.Data, cf.format_of_frame)
        assertEquals(0x1ABCDE, cf.ID)
        assertEquals(2, cf.DLC)
        assertArrayEquals(byteArrayOf(0x11, 0x22, 0, 0, 0, 0, 0, 0), cf.data)
        assertEquals(0x1234, cf.CRC)
        assertEquals(listOf(1, 5, 30, 70, 90, 29, 4), listOf(cf.ACK, cf.id_offset, cf.dlc_offset, cf.crc_offset, cf.ack_offset, cf.id_bits, cf.dlc_bits))

        val lin = pkgs.pkg2 as LinPackage
        assertEquals(19_200f, lin.baud, 0f)
        val lf = lin.linData.single()
        assertEquals(LinFrame.LinFrameType.Standard, lf.type_of_frame)
        assertEquals(listOf(0x55, 0x3C, 2, 1, 0x7F), listOf(lf.SYNC, lf.PID, lf.DLC, lf.validity_of_checksum, lf.checksum))
        assertArrayEquals(byteArrayOf(0x0A, 0x0B, 0, 0, 0, 0, 0, 0), lf.data)
        assertEquals(listOf(0, 13, 14, 24), listOf(lf.break_start_offset, lf.break_end_offset, lf.sync_offset, lf.pid_offset))
    }

    @Test
    fun noBusData() {
        // A total size of 0 marks the whole buffer as empty.
        assertNull(decoder.decode(buffer(22).header(0, 0, 0, 0, 0, 0, 0).flip() as ByteBuffer))
        // A header whose buses both have size 0 gives a package without buses.
        assertTrue(decoder.decode(buffer(22).header(22, 1, 0, 0, 2, 0, 0).flip() as ByteBuffer)!!.isEmptyPackage)
    }

    @Test
    fun aBrokenBusLeavesTheOtherOne() {
        // Bus 1 puts its frame slot past the end of the buffer; bus 2 still decodes.
        val bb = buffer(222).header(222, 1, 150, 200, 2, 22, 200)
        // Bus 2 is written first at offset 22, so its one frame lands at 122. Bus 1 claims offset
        // 150 with size 200, which runs past the 222-byte total.
        bb.busInfo(22, 9_600)
        bb.put(2).put(0x55).put(0x3C).put(0)
        bb.position(150)
        // One frame is counted for bus 1, and its frames would start at 250, beyond the end of the
        // buffer.
        bb.putShort(1)
        val pkgs = decoder.decode(ByteBuffer.wrap(bb.array()))!!
        assertNull(pkgs.pkg1)
        assertEquals(LinFrame.LinFrameType.Awaken, (pkgs.pkg2 as LinPackage).linData.single().type_of_frame)
    }
}
