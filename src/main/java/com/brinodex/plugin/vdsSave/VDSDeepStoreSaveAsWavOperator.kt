/*
 * Appends a binary record to a file, creating missing parent directories first. The record is a
 * flag block, three version bytes plus one source byte, a length-prefixed UTF-8 JSON channel info
 * block, and then raw data. Call setSaveInfo, saveHead, saveChannelInfo, saveData as needed, and
 * finishSave, in that order.
 */
package com.brinodex.plugin.vdsSave

import com.brinodex.plugin.util.BytesTransUtilJava
import com.brinodex.plugin.util.wavFileFlag
import java.io.File
import java.io.FileOutputStream

class VDSDeepStoreSaveAsWavOperator(file: File) {
    private val fos = run {
        if (!file.exists()) {
            val parent = File(file.parent!!)
            parent.mkdirs()
            file.createNewFile()
        }
        FileOutputStream(file, true)
    }

    private var source: Byte = 0
    var infoByteArray = byteArrayOf()

    companion object {
        private val version = byteArrayOf(1, 0, 0)
    }

    fun setSaveInfo(saveInfo: VDSWavFileChannelInfo) {
        infoByteArray = saveInfo.getByteArray()
        source = saveInfo.typeCode.toByte()
    }

    fun saveHead() {
        fos.write(wavFileFlag)
        // Writes four bytes, 1, 0, 0, then the channel typeCode.
        fos.write(version + source)
    }

    fun saveChannelInfo() {
        // A byte-count prefix lets a reader separate the JSON block from the data that follows.
        val infoLen = BytesTransUtilJava.getInstance().getBytes(infoByteArray.size)
        fos.write(infoLen)
        fos.write(infoByteArray)
    }

    fun saveData(dataByte: ByteArray) {
        fos.write(dataByte)
        fos.flush()
        fos.fd.sync() // 同步到磁盘
    }

    fun finishSave() {
        fos.flush()
        fos.close()
    }

}
