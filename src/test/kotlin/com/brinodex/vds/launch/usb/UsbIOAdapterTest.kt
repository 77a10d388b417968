/*
 * Each test puts a fresh simulated scope alone on the virtual bus and takes it off afterwards. The
 * tests open UsbIOAdapter on the first listed resource and check identification, a binary reply
 * split across several reads, and a lost device.
 */
package com.brinodex.vds.launch.usb

import ch.ntb.usb.VirtualUsb
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import simscope.SimulatedScope

class UsbIOAdapterTest {
    private val sim = SimulatedScope()

    @Before
    fun plugIn() {
        VirtualUsb.detachAll()
        VirtualUsb.attach(sim)
    }

    @After
    fun unplug() {
        VirtualUsb.detachAll()
        // A test may lower maxTransfer, so it is put back to unlimited to keep later tests from
        // splitting their reads.
        VirtualUsb.maxTransfer = Int.MAX_VALUE
    }

    private fun opened() = UsbIOAdapter().apply { open(listResources()!!.first()) }

    @Test
    fun findsOpensAndIdentifiesTheScope() {
        val io = UsbIOAdapter()
        assertTrue(io.drvInstalled)
        val found = io.listResources()!!
        assertEquals(1, found.size)
        io.open(found[0])
        assertTrue(io.isConnected())
        assertEquals(sim.identity, io.query("*IDN?"))
        io.close()
        assertFalse(io.isConnected())
    }

    @Test
    fun binaryReplyInSeveralReadsArrivesWhole() {
        val io = opened()
        io.write(":WAVeform:SAVe:BEGin CH1")
        val oneRead = io.query_binary_data(":WAVeform:SAVe:FETCh?")!!
        // A 512-byte limit splits the 2500-byte reply into five reads, four full and one of 452
        // bytes, and the result must match the single-read bytes exactly.
        VirtualUsb.maxTransfer = 512
        val severalReads = io.query_binary_data(":WAVeform:SAVe:FETCh?")!!
        assertEquals(2500, oneRead.remaining())
        assertArrayEquals(oneRead.array(), severalReads.array())
        assertTrue(io.communicated)
    }

    @Test
    fun lostDeviceGivesNoDataUntilPluggedBackAndReopened() {
        val io = opened()
        VirtualUsb.detach(sim)
        // While unplugged, a query gives null instead of throwing, and the listing is empty.
        assertNull(io.query_binary_data(":WAV:DATA?"))
        assertTrue(io.listResources()!!.isEmpty())
        VirtualUsb.attach(sim)
        // Reattaching alone is not enough here: the adapter is closed and reopened on the newly
        // listed resource before data flows again.
        io.close()
        io.open(io.listResources()!!.single())
        assertTrue(io.query_binary_data(":WAV:DATA?")!!.remaining() >= 1000)
    }
}
