/*
 * Writes a received scope channel capture into a .wav file through VDSDeepStoreSaveAsWavOperator.
 * configured must run first: it needs a bound file, creates the operator and turns switch on.
 * onStartReceive writes the header, onSaveParam refreshes the scope channel info from a parameter
 * block, onStart writes channel info before the first data chunk, and onDataArrive appends samples
 * as bytes. onFinishReceive ends the save, drops the operator and tells finishCallback whether any
 * data arrived.
 */
package com.brinodex.plugin.vdsSave

import com.brinodex.instr.scope.SaveSerialReceiver
import com.brinodex.plugin.util.BytesTransUtilJava
import com.brinodex.util.UnitType
import java.io.File
import java.nio.ByteBuffer
import java.nio.ShortBuffer

class WavFileDataReceiver : SavePluginFileDataReceiver(), SaveSerialReceiver {
    override var switch: Boolean = false
    private var operator: VDSDeepStoreSaveAsWavOperator? = null
    private var saveInfo: VDSWavFileChannelInfo? = null

    override val requireChannels: MutableList<Int> = mutableListOf(0)

    private var hasDataUpdate: Boolean = false
    /**
     * Stays true until the first data chunk and is reset by each onStartReceive, so channel info
     * is written only before data.
     */
    private var isFirstChannel: Boolean = true
    override fun getFileByReceiver(dir: File, fileNameStr: String): File {
        return File(dir, "$fileNameStr.wav")
    }

    @Synchronized
    fun configured(info: VDSWavFileChannelInfo): Boolean {
        return run {
            // Without a bound file, nothing is set up and switch keeps its previous value.
            val file = bindFile ?: return false
            this.saveInfo = info
            operator = VDSDeepStoreSaveAsWavOperator(file)
            operator!!.setSaveInfo(saveInfo!!)
            switch = true
            true
        }
    }

    @Synchronized
    override fun onStartReceive() {
        hasDataUpdate = false
        isFirstChannel = true
        operator!!.saveHead()
        if (finishCallback != null) {
            finishCallback!!.onStart()
        }
    }

    /**
     * 设置数据保存的参数
     * @param channelId Int 数据对应的通道
     */
    @Synchronized
    override fun onSaveParam(bb: ByteBuffer, channelId: Int) {
        // Ids above 3 are ignored.
        if (channelId > 3) return
        if (saveInfo == null || saveInfo !is VDSWavFileChannelInfo.ScopeChannelInfo) {
            return
        }
        val param: ScopeChannelParam = parseScopeChannelParam(bb) ?: return

        param.apply {
            // A block with screenEnd below screenStart leaves the info unchanged, though it is
            // still handed to the operator below. For example, start 100 and end 599 give a length
            // of 500.
            if (screenEnd >= screenStart) {
                val screenLen = screenEnd - screenStart + 1
                (saveInfo as VDSWavFileChannelInfo.ScopeChannelInfo).apply {
                    dataLen = param.dataLen
                    verScaleIndex = param.verScaleIndex
                    // Scaled by 50 and truncated toward zero, so 1.234 becomes 61.7 and then 61.
                    verOffset = (param.verOffset * 50).toInt()
                    // probeType 0 selects volts and any other value selects amperes.
                    verUnitType = if (probeType == 0) {
                        UnitType.V
                    } else {
                        UnitType.A
                    }
                    horScaleIndex = param.horScaleIndex
                    sampleRate_MHz = param.sampleRate_MHz
                    screenRangeStart = screenStart
                    screenRangeLength = screenLen
                }
            }
        }

        operator!!.setSaveInfo(saveInfo!!)
    }


    override fun onStart(channelDataLength: Int, channelId: Int) {
        // Both arguments are ignored here.
        if (isFirstChannel) {
            operator!!.saveChannelInfo()
        }
    }

    @Synchronized
    override fun onDataArrive(data: ShortBuffer) {
        hasDataUpdate = true
        isFirstChannel = false
        val dataByte = BytesTransUtilJava.getInstance().ShortBuffer2Bytes(data)
        operator!!.saveData(dataByte)
    }


    @Synchronized
    override fun onFinishReceive() {
        operator!!.finishSave()
        // Cleared so that a new configured call is needed before the next receive.
        operator = null
        if (finishCallback != null) {
            finishCallback!!.onFinish(hasDataUpdate, bindFile)
        }
    }

    data class ScopeChannelParam(
        val dataLen: Int, val horScaleIndex: Int, val horOffsetTime_uS: Float, val screenStart: Int, val screenEnd: Int, val verScaleIndex: Int, val verOffset: Float,
        val probeMultipleV: Float, val probeMultipleA: Float, val probeType: Int, val drawMode: Int,
        val sampleRate_MHz: Float
    )

    // Reads a 48-byte channel parameter block; null when fewer bytes remain
    private fun parseScopeChannelParam(bb: ByteBuffer): ScopeChannelParam? {
        /**
         * Reads twelve 4-byte fields in the buffer's byte order and advances its position by 48.
         * The read order differs from the constructor order: probeMultipleV is read before
         * verOffset.
         */
        if (bb.remaining() < 48) return null

        val dataLen = bb.int
        val horScaleIndex = bb.int
        val horOffsetTime_uS = bb.float
        val screenStart = bb.int
        val screenEnd = bb.int
        /**
         * The raw value is shifted down by 2, so a raw 5 is stored as 3.
         */
        val verScaleIndex = bb.int - 2
        val probeMultipleV = bb.float
        val verOffset = bb.float
        val drawMode = bb.int
        val sampleRate_MHz = bb.float
        val probeType = bb.int
        val probeMultipleA = bb.float

        return ScopeChannelParam(
            dataLen,
            horScaleIndex,
            horOffsetTime_uS,
            screenStart,
            screenEnd,
            verScaleIndex,
            verOffset,
            probeMultipleV,
            probeMultipleA,
            probeType,
            drawMode,
            sampleRate_MHz
        )
    }

    private fun bytesToInt(byteArray: ByteArray): Int {
        return BytesTransUtilJava.getInstance().getInt(byteArray, false)
    }
}
