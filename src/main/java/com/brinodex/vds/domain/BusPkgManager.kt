/*
 * Turns the decoded CAN or LIN packages in the two bus slots into display records for the scope's
 * wave screen. getBusFrame is the entry point: it sends each package to the CAN or LIN converter.
 * Those converters turn IDs, data bytes and CRC or checksum values into upper-case hex strings,
 * and turn sample offsets into pixel positions through the offset helpers. The timing getters
 * re-read the scope's acquisition settings on every use, and the scale mode picks zoom or normal
 * timing, so pixel results follow the settings at call time. LIN frames also get their PID parity
 * and checksum checked.
 */
package com.brinodex.vds.domain

import com.brinodex.buspkg.BusPackage
import com.brinodex.buspkg.BusPackages
import com.brinodex.buspkg.CanFrame
import com.brinodex.buspkg.CanPackage
import com.brinodex.buspkg.LinFrame
import com.brinodex.buspkg.LinPackage
import com.brinodex.instr.InstrContextLog
import com.brinodex.instr.scope.CanDataFormat
import com.brinodex.instr.scope.CanDataType
import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.LinDataType
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.ext.pixelTime_pS
import com.brinodex.instr.scope.ext.scale_pS
import com.brinodex.instr.scope.ext.zoomPixelTime_pS

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale

class BusPkgManager(val busPackages: BusPackages, val scope: IScope) {

    /**
     * Read once when the manager is built, so a later change to the screen width is not seen by
     * this instance.
     */
    private val screenPix = scope.options.screenAllWavePix

    /**
     * Converts the acquisition's picosecond pixel time to seconds on each read; for example 10_000
     * pS gives 1e-8 s.
     */
    private val ScreenPixTime: Double
        get() = scope.acquisition.pixelTime_pS.toDouble() / 1_000_000_000_000L

    /**
     * Same picosecond-to-second conversion for the normal scale; used only by getDataWidth.
     */
    private val Scale: Double
        get() = scope.acquisition.scale_pS.toDouble() / 1_000_000_000_000L

    /**
     * Pixel time used instead of ScreenPixTime whenever the scale mode is not Normal.
     */
    private val zoomScreenPixTime: Double
        get() = scope.acquisition.zoomPixelTime_pS.toDouble() / 1_000_000_000_000L

    /**
     * Reads the navigation scale rather than the main acquisition scale, for non-Normal scale
     * modes.
     */
    private val zoomScale: Double
        get() = scope.acquisition.navigation.scale_pS.toDouble() / 1_000_000_000_000L

    //获取busFrame
    fun getBusFrame(): BusFrames {
        // Either slot may be null or hold another package type; the matching BusData is then
        // returned with its default values.
        val pkg1 = busPackages.pkg1
        val pkg2 = busPackages.pkg2
        val bus1Data = BusData()
        pkg1?.let {
            when (it) {
                is CanPackage -> {
                    bus1Data.type = BusType.CAN
                    bus1Data.size = it.count_of_frames
                    bus1Data.dataWidth = getDataWidth(it)
                    bus1Data.data = getCanData(it)
                }
                is LinPackage -> {
                    bus1Data.type = BusType.LIN
                    bus1Data.size = it.count_of_frames
                    bus1Data.dataWidth = getDataWidth(it)
                    bus1Data.data = getLinData(it)
                }
            }
        }
        val bus2Data = BusData()
        pkg2?.let {
            when (it) {
                is CanPackage -> {
                    bus2Data.type = BusType.CAN
                    bus2Data.size = it.count_of_frames
                    bus2Data.dataWidth = getDataWidth(it)
                    bus2Data.data = getCanData(it)
                }
                is LinPackage -> {
                    bus2Data.type = BusType.LIN
                    bus2Data.size = it.count_of_frames
                    bus2Data.dataWidth = getDataWidth(it)
                    bus2Data.data = getLinData(it)
                }
            }
        }
        return BusFrames(bus1Data, bus2Data)
    }

    /**
     * Builds one BusCanData per non-null frame in package order and silently skips null entries.
     */
    private fun getCanData(canPackage: CanPackage): List<BusCanData> {
        val busCanDataList = mutableListOf<BusCanData>()
        val canData = canPackage.canData
        for (canData1 in canData) {
            canData1?.run {
                val busCanData = BusCanData()
                this.type_of_frame.let {
                    busCanData.frameType = toCanDataType(it)
                }
                this.format_of_frame.let {
                    busCanData.frameFormat = toCanDataFormat(it)
                }
                this.type_of_frame.let {
                    when (it) {
                        CanFrame.CanFrameType.Invalid -> {
                            // Invalid frames get an empty ID; the other two types show the raw ID
                            // in upper-case hex with no padding.
                            busCanData.id = ""
                        }
                        CanFrame.CanFrameType.Standard -> {
                            busCanData.id =
                                Integer.toHexString(this.ID).uppercase(Locale.getDefault())
                        }
                        CanFrame.CanFrameType.Extend -> {
                            busCanData.id =
                                Integer.toHexString(this.ID).uppercase(Locale.getDefault())
                        }
                    }
                }
                this.DLC.let {
                    busCanData.dlc = it.toString()
                }
                // Data and per-byte bit widths are filled only when DLC is between 1 and the
                // buffer length, so subList cannot go out of range. Otherwise those fields keep
                // the BusCanData defaults.
                if (this.DLC > 0 && this.DLC <= this.data.size) {
                    this.data.map {
                        // Masking with 255 reads the byte as unsigned, so -1 becomes "FF" and 5
                        // becomes "5", which addZero then pads to "05".
                        val itStr = Integer.toHexString(it.toShort().toInt() and 255)
                            .uppercase(Locale.getDefault())
                        addZero(itStr)
                    }.subList(0, this.DLC).let {
                        busCanData.data = it
                    }
                    this.data_bits.map {
                        it.toFloat()
                    }.subList(0, this.DLC).let {
                        busCanData.dataLength = it
                    }
                }
                this.CRC.let {
                    busCanData.crc = addZero(Integer.toHexString(it).uppercase(Locale.getDefault()))
                }
                this.ACK.let {
                    busCanData.ack = it
                }
                this.id_offset.let {
                    // Every offset goes through canOffsetToPix, which adds the package's blankPix,
                    // so all positions are absolute screen pixels.
                    busCanData.idOffset = canOffsetToPix(it.toFloat(), canPackage)
                }
                this.dlc_offset.let {
                    busCanData.dlcOffset = canOffsetToPix(it.toFloat(), canPackage)
                }
                this.data_offset.let {
                    busCanData.dataOffset = canBytesToInts(it, canPackage)
                }
                this.crc_offset.let {
                    busCanData.crcOffset = canOffsetToPix(it.toFloat(), canPackage)
                }
                this.id_bits.let {
                    busCanData.idLength = it.toFloat()
                }
                this.dlc_bits.let {
                    busCanData.dlcLength = it.toFloat()
                }
                this.crc_bits.let {
                    busCanData.crcLength = it.toFloat()
                }
                this.ack_bits.let {
                    busCanData.ackLength = it.toFloat()
                }
                busCanDataList.add(busCanData)
            }
        }
        return busCanDataList
    }

    /**
     * Works like getCanData: null frames are skipped and the frames keep their order.
     */
    private fun getLinData(linPackage: LinPackage): List<BusLinData> {
        val busLinDataList = mutableListOf<BusLinData>()
        val linData = linPackage.linData
        for (linData1 in linData) {
            linData1?.run {
                val busLinData = BusLinData()
                this.type_of_frame.let {
                    busLinData.frameType = toLinDataType(it)
                }
                this.SYNC.let {
                    busLinData.sync = Integer.toHexString(it).uppercase(Locale.getDefault())
                }
                this.PID.let {
                    busLinData.pid =
                        addZero(Integer.toHexString(it and 63).uppercase(Locale.getDefault()))
                    busLinData.pidCheck = linIDBoolean(this.PID.toByte())
                }
                this.DLC.let {
                    busLinData.dlc = it
                }
                // The checksum is checked on the unpadded hex strings and the padding is added
                // afterwards; parsing with radix 16 reads "5" and "05" the same.
                if (busLinData.dlc > 0 && busLinData.dlc <= this.data.size) {
                    this.data.map {
                        val itStr = Integer.toHexString(it.toShort().toInt() and 255)
                            .uppercase(Locale.getDefault())
                        itStr
                    }.subList(0, busLinData.dlc).let {
                        busLinData.data = it
                    }
                    this.checksum_offset.let {
                        busLinData.checksumBoolean =
                            checksumBoolean(this.PID, busLinData.data, this.checksum)
                    }
                    busLinData.data.map {
                        addZero(it)
                    }.let {
                        busLinData.data = it
                    }
                } else {
                    // When DLC is out of range, the check runs on whatever data list BusLinData
                    // already holds, because no bytes were copied.
                    busLinData.checksumBoolean =
                        checksumBoolean(this.PID, busLinData.data, this.checksum)
                }
                this.checksum.let {
                    busLinData.checksum =
                        addZero(Integer.toHexString(it and 255).uppercase(Locale.getDefault()))
                }
                this.break_start_offset.let {
                    busLinData.breakStartOffset = linOffsetToPix(it.toFloat(), linPackage)
                }
                this.break_end_offset.let {
                    busLinData.breakEndOffset = linOffsetToPix(it.toFloat(), linPackage)
                }
                this.sync_offset.let {
                    busLinData.syncOffset = linOffsetToPix(it.toFloat(), linPackage)
                }
                this.pid_offset.let {
                    busLinData.pidOffset = linOffsetToPix(it.toFloat(), linPackage)
                }
                this.data_offset.let {
                    busLinData.dataOffset = linBytesToInts(it, linPackage)
                }
                this.checksum_offset.let {
                    busLinData.checksumOffset = linOffsetToPix(it.toFloat(), linPackage)
                }
                busLinDataList.add(busLinData)
            }
        }
        return busLinDataList
    }

    //bits数据长度转像素值
    private fun getDataWidth(busPackage: BusPackage): Int {
        // Normal mode uses the main scale and any other mode uses the navigation scale, matching
        // the pixel-time choice in the offset helpers.
        val calculateScale = if (scope.acquisition.scaleMode == ScaleMode.Normal) Scale else zoomScale
        // Time per pixel is ten times the scale spread over screenPix pixels. With a 1e-6 s scale
        // and 1000 pixels that is 1e-8 s.
        val pixTime = calculateScale * 10 / screenPix
        val baudTime = 1 / busPackage.baud
        // Bit time divided by pixel time, truncated toward zero, gives the width of one bit in
        // pixels.
        return (baudTime / pixTime).toInt()
    }

    //canOffset转像素值
    private fun canOffsetToPix(offset: Float, canPackage: CanPackage): Float {
        val f = 1 / (canPackage.sample * 1_000_000)
        val blankPix = canPackage.blankPix
        // k is the offset in seconds divided by the time per pixel. The pixel count is truncated
        // toward zero before blankPix is added, so with k 500.7 and blankPix 20 the result is
        // 520.0.
        val k = (f * offset) / (if (scope.acquisition.scaleMode != ScaleMode.Normal) zoomScreenPixTime else ScreenPixTime)
        return (blankPix + k.toInt()).toFloat()
    }

    //linOffset转像素值
    private fun linOffsetToPix(offset: Float, linPackage: LinPackage): Float {
        // Same conversion as canOffsetToPix, but it takes the sample rate and blank margin from
        // the LIN package.
        val f = 1 / (linPackage.sample * 1_000_000)
        val blankPix = linPackage.blankPix
        val k = (f * offset) / (if (scope.acquisition.scaleMode != ScaleMode.Normal) zoomScreenPixTime else ScreenPixTime)
        return (blankPix + k.toInt()).toFloat()
    }

    /**
     * Reads consecutive 4-byte little-endian ints and converts each one to a pixel position. Any
     * bytes left over when the length is not a multiple of 4 are ignored, so 10 bytes give 2
     * values.
     */
    private fun canBytesToInts(bytes: ByteArray, canPackage: CanPackage): List<Float> {
        val bytesLength = bytes.size
        val ints = FloatArray(bytesLength / 4)
        val bb = ByteBuffer.wrap(bytes)
        bb.order(ByteOrder.LITTLE_ENDIAN)
        // Each bb.int call moves the buffer position forward by 4, so array index i reads bytes 4i
        // to 4i+3.
        ints.forEachIndexed { index, _ ->
            ints[index] = canOffsetToPix(bb.int.toFloat(), canPackage)
        }
        return ints.toList()
    }

    /**
     * LIN version of canBytesToInts, with the same 4-byte little-endian layout and the same
     * handling of leftover bytes.
     */
    private fun linBytesToInts(bytes: ByteArray, linPackage: LinPackage): List<Float> {
        val bytesLength = bytes.size
        val ints = FloatArray(bytesLength / 4)
        val bb = ByteBuffer.wrap(bytes)
        bb.order(ByteOrder.LITTLE_ENDIAN)
        ints.forEachIndexed { index, _ ->
            ints[index] = linOffsetToPix(bb.int.toFloat(), linPackage)
        }
        return ints.toList()
    }

    /**
     * A one-to-one mapping between the bus library's enum and the scope's display enum. Both when
     * expressions are exhaustive, so a new library constant breaks compilation instead of falling
     * through.
     */
    private fun toCanDataType(frameType: CanFrame.CanFrameType): CanDataType {
        return when (frameType) {
            CanFrame.CanFrameType.Invalid -> CanDataType.Invalid
            CanFrame.CanFrameType.Standard -> CanDataType.Standard
            CanFrame.CanFrameType.Extend -> CanDataType.Extend
        }
    }

    private fun toCanDataFormat(frameFormat: CanFrame.CanFrameFormat): CanDataFormat {
        return when (frameFormat) {
            CanFrame.CanFrameFormat.Data -> CanDataFormat.Data
            CanFrame.CanFrameFormat.Remote -> CanDataFormat.Remote
            CanFrame.CanFrameFormat.Err -> CanDataFormat.Err
            CanFrame.CanFrameFormat.OverLoad -> CanDataFormat.OverLoad
        }
    }

    private fun toLinDataType(frameType: LinFrame.LinFrameType): LinDataType {
        return when (frameType) {
            LinFrame.LinFrameType.Invalid -> LinDataType.Invalid
            LinFrame.LinFrameType.Standard -> LinDataType.Standard
            LinFrame.LinFrameType.Awaken -> LinDataType.Awaken
        }
    }

    /**
     * Index 0 holds the most significant bit and index 7 the least. The arithmetic shift copies
     * the sign bit, but only bit 0 is read on each pass, so negative bytes still split correctly.
     */
    private fun byteToBitOfArray(b1: Byte): ByteArray {//{0,1,0,0,1,1,0,0}==0x4c=76
        val array = ByteArray(8)
        var b = b1
        for (i in 7 downTo 0) {
            array[i] = (b.toInt() and 1).toByte()
            b = (b.toInt() shr 1).toByte()
        }
        InstrContextLog.Trg.logd("byteToBitOfArray:${array.toList()}")
        return array
    }

    /**
     * Checks LIN protected-ID parity. Array index 7 down to 2 holds ID bits 0 to 5, index 1 holds
     * P0 and index 0 holds P1. P0 is the even parity of ID0, ID1, ID2 and ID4. P1 is the inverted
     * parity of ID1, ID3, ID4 and ID5, which is why its comparison uses inequality.
     */
    private fun linIDBoolean(b: Byte): Boolean {
        val iDArray = byteToBitOfArray(b)
        val p0 =
            (iDArray[7].toInt() xor iDArray[6].toInt() xor iDArray[5].toInt() xor iDArray[3].toInt()).toByte()
        val p1 =
            (iDArray[6].toInt() xor iDArray[4].toInt() xor iDArray[3].toInt() xor iDArray[2].toInt()).toByte()
        InstrContextLog.Trg.logd("linIDBoolean:$p0;$p1;${iDArray[1]};${iDArray[0]}")
        return p0 == iDArray[1] && p1 != iDArray[0]
    }

    /**
     * Enhanced LIN checksum: the PID and the data bytes are summed with end-around carry, and 255
     * is subtracted whenever the sum passes 255. For example, PID 0x80 plus data "90" is 272,
     * which wraps to 17. The frame passes only if 17 plus the checksum byte equals 255, so the
     * checksum must be 238.
     */
    private fun checksumBoolean(pid: Int, busData: List<String>, checksum: Int): Boolean {
        var valueSum = 0
        valueSum = pid and 255
        busData.forEach {
            valueSum += it.toInt(16)
            if (valueSum > 255) {
                valueSum -= 255
            }
        }
        InstrContextLog.Trg.logd("checksumBoolean:${255 - valueSum}")
        return (valueSum + (checksum and 255)) == 255
    }

    /**
     * Strings of length 0 or 1 get one leading zero, so "A" becomes "0A". Longer strings come back
     * unchanged; nothing is truncated.
     */
    private fun addZero(value: String): String {
        val size = value.length
        if (size < 0) return value
        if (size < 2) {
            return "0"+value
        }
        return value
    }
}
