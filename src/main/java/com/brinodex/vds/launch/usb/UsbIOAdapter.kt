/*
 * Drives one USB instrument through libusb, matched by a fixed vendor and product ID, and exposes
 * text commands and binary block transfers through IOAdapter. Building the adapter probes the
 * libusb driver. listResources scans for matching devices, open wraps the chosen device in a
 * USBSource and marks the adapter connected, and close tears that down. Text queries append CRLF,
 * write, then read the reply; an empty reply makes the adapter close, rescan and reopen. Binary
 * queries parse a '#' length header, join the payload from the header buffer and further reads,
 * and after retryTimes failures in a row reconnect until "*idn?" answers.
 */
package com.brinodex.vds.launch.usb

import ch.ntb.usb.LibusbJava
import ch.ntb.usb.USBException
import ch.ntb.usb.Usb_Device
import com.brinodex.tool.UtilityMethods
import com.brinodex.usb.CDevice
import com.brinodex.usb.ComparableDevice
import com.brinodex.usb.IDevice
import com.brinodex.usb.IDeviceCreator
import com.brinodex.usb.USBSource
import com.brinodex.util.TimeMeasure
import com.brinodex.util.toAsciiText
import com.brinodex.vds.jobq.IOAdapter
import java.nio.ByteBuffer
import kotlin.concurrent.thread

/**
 * Shared by every adapter instance and read back through the class property idn; it is cleared
 * before the binary-query reconnect loop and refilled from the "*idn?" reply, which ends that
 * loop.
 */
var idn =  ""

/**
 * Header layout: '#' at index 0, a digit count at index 1, then that many length digits from index
 * 2. For example, "#9000001200" gives 9 digits and a payload of 1200 bytes.
 */
val HEAD_LENGTH = 11
val BINARY_DATA_RESPONSE_PKG_SIZE = 1024

class UsbIOAdapter: IOAdapter, IDeviceCreator {
    /**
     * Used as the initial size of byteBuffer and as the size passed by the one-argument
     * query_binary_data.
     */
    private val bufferSize = 9100
    private val terminator = "\r\n"
    /**
     * query_binary_data starts its reconnect loop when failureTime reaches exactly this count.
     */
    val retryTimes = 5
    val IdVendor = 0x5345.toShort()
    val IdProduct = 0x1234.toShort()
    val DevAltinterface = -1
    val FailureRetryTimes = 20

    /**
     * Stays null until open succeeds and goes back to null on close; calls made with ?. then do
     * nothing.
     */
    private var usbs: USBSource? = null         // to read/write
    var libUsbConnect = false                   // check if connect device
    var libUsbCommunicated = false              // check if communication device
    var failureTime = 0                         // if fail, count add once
    private var id:IDevice? = null

    val idn: String
        get() = com.brinodex.vds.launch.usb.idn

    /**
     * Runs libusb's init and bus and device discovery; any Throwable, such as a missing native
     * library, is printed and reported as false.
     */
    fun init_check_usbdrv(): Boolean {
        try {
            LibusbJava.usb_init()
            LibusbJava.usb_find_busses()
            LibusbJava.usb_find_devices()
            LibusbJava.usb_get_busses()
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Evaluated once when the adapter is constructed, so the driver probe runs before any scan or
     * open.
     */
    val drvInstalled: Boolean = init_check_usbdrv()

    // returns the matching devices, or null if scanning fails
    fun listResources(): List<IDevice>? {
        try {
            // The adapter itself is passed in as the IDeviceCreator, so its createIDevice is the
            // one available to the scan.
            return CDevice.scanMatchedDevices(IdVendor, IdProduct, this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A null id is ignored. open waits 1 s after building the USBSource before it marks the
     * adapter connected. If a USBException is thrown, usbs and the connected flag keep their
     * previous values.
     */
    fun open(id: IDevice?) {
        if(id==null)return
        this.id = id
        val dev = CDevice.getDevice(IdVendor, IdProduct)
        try {
            CDevice.simulateOpen(dev, id)
            usbs = USBSource(id, dev)
            Thread.sleep(1000)
            setConnected(true)
        } catch (e: USBException) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing if no device was ever opened. Otherwise it closes the device if it is open,
     * then clears usbs and both status flags.
     */
    override fun close() {
        if(usbs == null) return
        val dev = usbs!!.cDevice
        if (dev != null && dev.isOpen) {
            try {
                dev.close()
            } catch (e: USBException) {
                e.printStackTrace()
            }
        }
        usbs = null
        // if not unplug, default communication last time, cancel it when usb unlink
        communicated = false
        setConnected(false)
    }


    override fun createIDevice(usb_Device: Usb_Device?): IDevice? {
        return ComparableDevice.getInstance(usb_Device, "") as IDevice?
    }

    override fun isConnected(): Boolean {
        return libUsbConnect
    }

    fun setConnected(connect: Boolean) {
        libUsbConnect = connect
    }

    fun isCommunicated(): Boolean {
        return libUsbCommunicated
    }

    /**
     * Same backing flag as isCommunicated(). It is set after a successful binary query and cleared
     * by close and reConnect.
     */
    var communicated: Boolean
        get() = libUsbCommunicated
        set(communicated) {
            libUsbCommunicated = communicated
        }


    private var byteBuffer: ByteArray = ByteArray(bufferSize)

    /**
     * Grows the shared byteBuffer to at least expectLength, but asks for the whole buffer. The
     * returned view wraps that shared array, so the next call overwrites its contents. Returns
     * null if nothing is open or the read count is zero or less.
     */
    fun readOnce(expectLength: Int, timeout: Int = 1000): ByteBuffer? {
        if (byteBuffer.size < expectLength) {
            byteBuffer = ByteArray(expectLength)
        }
        val count = usbs?.IoRead(byteBuffer, byteBuffer.size, timeout)
        if (count != null) {
            return if (count <= 0) null else ByteBuffer.wrap(byteBuffer, 0, count)
        }
        return null
    }

    /**
     * Reads repeatedly into the remaining space. It gives up after 10 reads that return zero or
     * less, so the result can be shorter than expectLength. flip sets the limit to the number of
     * bytes actually received.
     */
    private fun readUntil(expectLength: Int): ByteBuffer {
        val bb = ByteBuffer.allocate(expectLength)
        val barray = bb.array()
        var tryTimes = 0
        while (bb.remaining() > 0) {
            val count = usbs!!.read(barray, bb.position(), bb.remaining())
            if (count > 0) bb.position(bb.position() + count)
            if (count <= 0) tryTimes++
            if (tryTimes >= 10) break
        }
        bb.flip()
        return bb
    }

    /**
     * Returns "" when not connected or when acceptResponse reports -1. Otherwise it decodes the
     * first len bytes as UTF-8 and strips them.
     */
    override fun read(length: Int): String {
        var datastr = ""
        val buf = ByteArray(length)
        if (isConnected()) {
            val len = usbs!!.acceptResponse(buf, buf.size)
            datastr = if (len == -1) ""
            else UtilityMethods.strip(String(buf, 0, len, Charsets.UTF_8))
        }
        return datastr
    }



    override fun read(): String {
        return read(1000)
    }

    override fun write(command: String) {
        _write(command)
    }

    private fun _write(command: String) {
        // The length comes from the UTF-8 bytes, not from the characters, so multibyte text is
        // counted correctly.
        val req = command + terminator
        val bb = ByteBuffer.wrap(req.toByteArray(Charsets.UTF_8))
        write(bb, (req.toByteArray(Charsets.UTF_8)).size.toLong())
    }


    /**
     * Sends from the start of the backing array, whatever the buffer position is, capped at
     * commandLength. array() requires a buffer that is backed by an array.
     */
    override fun write(pBuffer: ByteBuffer, commandLength: Long) {
        var len: Int
        val array = pBuffer.array()
        len = array.size
        if (len > commandLength) len = commandLength.toInt()

        usbs?.IoWrite(array, len, 1000)
    }


    /**
     * On an empty reply, query closes, waits 3 s and reopens the first device found, yet still
     * returns "". It returns "no list" or "empty" when the scan fails or finds nothing, so callers
     * must tell these apart from real replies.
     */
    override fun query(command: String): String {
        _write(command)
        val datastr = read()
        if(datastr == "") {
            close()
            Thread.sleep(3000)
            val list = listResources() ?: return "no list"
            for (device in list) {
            }
            if (list.isEmpty()) return "empty"
            open(list[0])
        }
        return datastr
    }
    private var storeLen = 0

    /**
     * When false, query_binary_data does no I/O and returns null without counting a failure.
     */
    var switch = true

    override fun query_binary_data(command: String): ByteBuffer? = query_binary_data(command, bufferSize)

    /**
     * Clears both flags, then polls every 3 s on a background thread until open marks the adapter
     * connected, and finally resets failureTime.
     */
    private fun reConnect(){
        communicated = false
        setConnected(false)
        thread {
            while(!isConnected()){
                Thread.sleep(3000)
                val list = listResources() ?: continue
                for (device in list) {

                }
                if(list.isEmpty()) continue
                open(list[0])
            }
            failureTime = 0
        }

    }


    private val tm = TimeMeasure()
    override fun query_binary_data(command: String, bufferSize: Int): ByteBuffer? {
        var response:ByteBuffer? = null
        if(switch) {
            try {
                _write(command)
                tm.start()
                val bufIn = BufferIn(usbs!!)
                // header: '#', count of length digits, then the length digits
                val head = bufIn.read0(HEAD_LENGTH)
                if(command.contains("SAVe")) {
                    println("BinaryData:"+head!!.toAsciiText())
                }
                if (head == null || head.remaining() < HEAD_LENGTH || head.array()[0] != '#'.toByte())  {
                    // Reads and discards up to 400,000 bytes of pending input before failing, so
                    // the next query does not start reading partway through a block.
                    read(400_000)
                    throw IllegalStateException("no block header")
                }
                // Turns the ASCII digit into a number, so '9' gives 9.
                val lenlen = head!!.array()[1] - '0'.toByte()
                if(lenlen <= 0) throw IllegalStateException("no length digits")
                val tlen = String(head.array(), 2, lenlen)
                val datalen = tlen.toInt()
                if(datalen < 0) throw IllegalStateException("negative data length")
                tm.stop()
                tm.measure()
                tm.start()
                val buf0 = bufIn.buf0
                val buf0Remaining = buf0.remaining()
                // The number of payload bytes still missing. With datalen 1200 and 500 bytes
                // already in buf0, readUntil(700) is called. If buf0 already holds datalen bytes
                // or more, exactly datalen bytes are copied and the rest are dropped.
                var expectLength = datalen - buf0Remaining
                if(expectLength <= 0)  {
                    val bs = buf0.array()
                    response = ByteBuffer.wrap(bs.copyOfRange(buf0.position(), buf0.position() + datalen))
                }
                else {
                    val left = readUntil(expectLength)
                    tm.stop()
                    tm.measure()
                    if(command.contains("SAVe")) {
                        println("BinaryData:"+left.remaining()+";"+expectLength)
                    }

                    val bs = buf0.array()
                    // If readUntil gave up early, the joined response is shorter than datalen.
                    response = ByteBuffer.wrap(
                        bs.copyOfRange(
                            buf0.position(),
                            buf0.limit()
                        ) + left.array().copyOfRange(0, left.limit())
                    )
                }
                communicated = true
                failureTime = 0
            } catch(e:Exception) {
                // Any exception, including one from a missing USBSource, counts toward the
                // reconnect threshold.
                failureTime += 1
                response = null
            }
        }
        if(failureTime == retryTimes) {
            failureTime = 0
            com.brinodex.vds.launch.usb.idn = ""
            // Loops until query returns non-empty text, and query's "no list" or "empty" also end
            // the loop. It returns null straight away if the scan fails or finds no device.
            while(com.brinodex.vds.launch.usb.idn=="") {
                try {
                    close()
                    Thread.sleep(3000)
                    val list = listResources() ?: return null
                    for (device in list) {
                        println("name:" + device.usb_Device)
                    }
                    if (list.isEmpty()) return null
                    open(list[0])
                    com.brinodex.vds.launch.usb.idn =  query("*idn?")
                    println("!!!!!!!!!!idn:" + com.brinodex.vds.launch.usb.idn)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Stays null after a failed attempt, even if the reconnect then succeeded.
        return response
    }

    private val storeData = ByteArray(100_000)

}
