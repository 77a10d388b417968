/*
 * Writes measurement values to a UTF-8 CSV file, one row per value, with the channel info
 * key/value pairs filling the leading columns of the first rows. Callers use setSaveInfo, then
 * saveTitle, then saveData one or more times, then finishSave to close the streams. The position
 * in the info list carries across saveData calls, so the pairs continue on later batches.
 */
package com.brinodex.plugin.vdsSave

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import kotlin.text.Charsets

class VDSDeepStoreSaveAsCSVOperator(file: File) {

    private val fos = run {
        if (!file.exists())
            file.createNewFile()
        FileOutputStream(file)
    }
    private val bufferedWriter: BufferedWriter = OutputStreamWriter(fos, Charsets.UTF_8).buffered()

    private var listPosition = 0
    private var saveInfoList: List<Pair<String, String>> = listOf()

    fun setSaveInfo(saveInfoMap: Map<String, String>) {
        saveInfoList = saveInfoMap.toList()
        listPosition = 0
    }

    fun saveTitle() {
        bufferedWriter.write("ProID,Info,,time,Value,")
        bufferedWriter.newLine()
    }

    fun saveData(map: List<String>) {
        map.forEach {
            // With pair ("Probe Atten", "10") and value "3.2", this writes "Probe Atten,10,,3.2,".
            bufferedWriter.write("${getLineOfInfo()},,$it,")
            bufferedWriter.newLine()
        }
        bufferedWriter.flush()
        // Forces each batch onto storage before returning, so rows already written survive an
        // abrupt stop.
        fos.fd.sync() // 同步到磁盘
    }

    // Next info key/value pair, or empty columns once all pairs are written
    private fun getLineOfInfo(): String {
        // The "," fills two empty cells once the pairs run out, which keeps values in the same
        // column.
        val lineOfInfo = if (listPosition >= saveInfoList.size) {
            ","
        } else {
            saveInfoList[listPosition].let { "${it.first},${it.second}" }
        }
        listPosition++
        return lineOfInfo
    }

    fun finishSave() {
        bufferedWriter.flush()
        bufferedWriter.close()
        fos.close()
    }

}
