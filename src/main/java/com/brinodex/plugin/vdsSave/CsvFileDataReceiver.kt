/*
 * Writes one channel's samples to a CSV file as time,value rows. configured must succeed first,
 * creating the CSV operator on the bound file. Then onStartReceive resets the counters, onStart
 * writes the header, each onDataArrive appends converted rows, and onFinishReceive closes the
 * operator and reports the file.
 */
package com.brinodex.plugin.vdsSave

import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.SaveSerialReceiver
import com.brinodex.instr.scope.ext.pixelTime_pS
import com.brinodex.instr.scope.lite.IScopeAcquisitionLite
import com.brinodex.util.adcToPixel
import java.io.File
import java.nio.ShortBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CsvFileDataReceiver(
    private val scope: IScope
) : SavePluginFileDataReceiver(),
    SaveSerialReceiver {
    override val requireChannels = mutableListOf(0)
    private var operator: VDSDeepStoreSaveAsCSVOperator? = null
    private var saveInfo: VDSCsvFileScopeChannelInfo? = null
    private var dataLen = 0
    private var timeStep = 0f
    private var pointTime = 0f

    override var switch = false

    override fun getFileByReceiver(
        dir: File, fileNameStr: String
    ): File = File(dir, fileNameStr + ".csv")

    /**
     * Returns false without changes if no file is bound; if the operator cannot be created,
     * saveInfo is kept but switch stays unset.
     */
    fun configured(saveInfo: VDSCsvFileScopeChannelInfo): Boolean {
        val file = bindFile ?: return false
        this.saveInfo = saveInfo
        try {
            this.operator = VDSDeepStoreSaveAsCSVOperator(file)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        switch = true
        return true
    }

    override fun onStartReceive() {
        dataLen = 0
        pointTime = 0f; timeStep = 0f
        finishCallback?.onStart()
    }

    override fun onStart(channelDataLength: Int, channelId: Int) {
        dataLen = channelDataLength
        // Example: pixelTime_pS 1,000,000 and dataLen 1000 give 1,000,000 / 1e9 / 1000 = 1e-6 per
        // point; a dataLen of 0 yields an infinite or NaN float rather than an exception.
        timeStep = scope.acquisition.let { it as IScopeAcquisitionLite }.pixelTime_pS / 1E9f / dataLen
        val timeStr = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(Date())
        val saveInfoMap = mutableMapOf(
            "GenTime" to timeStr,
            "Record Length" to "$dataLen Points"
        )
        // Keys from saveInfo with the same names replace the two entries above.
        saveInfoMap.putAll(saveInfo?.toMap(dataLen) ?: emptyMap())
        operator?.setSaveInfo(saveInfoMap)
        operator?.saveTitle()
    }

    override fun onDataArrive(data: ShortBuffer) {
        // When unconfigured, verScale falls back to 0.0, so every value becomes 0.
        val verScale = saveInfo?.verScale ?: 0.0
        val verOffset = saveInfo?.verOffset ?: 0
        val map: ArrayList<String> = arrayListOf()
        for (i in 0 until data.remaining()) {
            val adcToPixel = data[i].adcToPixel()
            // Example: pixel 150, offset 100, verScale 0.5 and 25 pixels per grid give (150 - 100)
            // * 0.02 = 1.0.
            val v = (adcToPixel - verOffset).let {
                it * (verScale / scope.options.verticalPixelPerGrid)
            }
            map.add("$pointTime,$v")
            // pointTime is reset only in onStartReceive, so times continue across successive
            // chunks.
            pointTime += timeStep
        }
        operator?.saveData(map)
    }

    override fun onFinishReceive() {
        dataLen = 0
        operator?.finishSave()
        // Once the operator is cleared, later data calls write nothing until configured runs
        // again.
        operator = null
        finishCallback?.onFinish(true, bindFile)
    }
}
