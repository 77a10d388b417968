/*
 * Holds the reference-waveform settings in a preference object, turns them into JSON text and
 * back, and reports refresh events to the held result handler. Changing the plugin switch or
 * saving a channel config calls applyPref. Loading text or a factory reset replaces the whole
 * preference and then sends a FactorySet event with an empty index list. Separately,
 * getAllLocalRef lists the waveform files in the save directory, newest first, and readRefData
 * parses one such file into header info plus 16-bit sample points.
 */
package com.brinodex.plugin.reference

import com.brinodex.plugin.AbstractPlugin
import com.brinodex.plugin.HeldEventHandler
import com.brinodex.plugin.PluginContext
import com.brinodex.plugin.util.BytesTransUtilJava
import com.brinodex.plugin.util.toRefInfo
import com.brinodex.plugin.util.wavFileFlag
import com.brinodex.plugin.vdsSave.VDSWavChannelInfoParser
import com.brinodex.util.FileUtils
import com.brinodex.util.funcitonal.Consumer
import com.brinodex.util.recycle.RecycleAdData
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Locale

class ReferencePlugin : AbstractPlugin<ReferenceRefreshEvent>() {

    override var pluginResultHandler: Consumer<ReferenceRefreshEvent>? by HeldEventHandler()

    // 用于记录开关的状态
    private var pref: ReferencePreference = ReferencePreference()

    override val pluginId: String
        get() = JSON_FILE_NAME

    override var switch: Boolean
        get() = pref.switch
        set(value) {
            // Only a real change applies the preference and calls onSwitchChange, so setting the
            // same value again does nothing.
            if (value != pref.switch) {
                pref.switch = value
                applyPref()
                onSwitchChange(value)
            }
        }


    override fun prefFromPlainText(txt: String?) {
        // A null text leaves the current preference in place and sends no event.
        txt?.let {
            pref = ReferencePreference.fromJSON(it)
            // The loaded switch state is passed on before listeners get the FactorySet event.
            onSwitchChange(pref.switch)
            updateCallback(ReferenceRefreshType.FactorySet, listOf())
        }
    }

    override fun prefToPlainText(): String {
        return pref.toJson()
    }

    // --- 设备生命周期 ---
    override fun onInit(pluginContext: PluginContext) {
        super.onInit(pluginContext)
    }

    fun getRefChannelConfig(chNum: Int): ReferenceChannelConfig {
        // chNum indexes the waveform list directly, so a channel number outside its range throws.
        return pref.referenceWaveformList[chNum]
    }

    fun saveRefChannelConfig(chNum: Int, config: ReferenceChannelConfig) {
        pref.referenceWaveformList[chNum] = config
        applyPref()
    }


    fun setRefChannelSwitchState(chNum: Int, switchState: Boolean) {
        // Turning a channel on needs a bound waveform and is ignored otherwise; turning it off is
        // never blocked.
        if (switchState) {
            if (pref.referenceWaveformList[chNum].hasBind) {
                pref.referenceWaveformList[chNum].switch = switchState
            }
        } else {
            pref.referenceWaveformList[chNum].switch = switchState
        }
    }

    /**
     * 获取所有本地ref文件
     */
    fun  getAllLocalRef():List<ReferenceIndexInfo>{
        val localRefDir = pluginContext.env.saveWavDirectory
        // listFiles gives null when the directory can't be listed, which yields an empty list.
        val files = localRefDir.listFiles()   ?: return emptyList()
       return files.map {
            // A file name without a usable separator and extension becomes an empty name.
            ReferenceIndexInfo(getFileName(it.path).orEmpty(), ReferenceSource.Local,FileUtils.getFileLastModifiedTime(it),it.absolutePath)
        }.sortedWith{
            // Times are parsed with the formatter and sorted oldest first; the reversal then puts
            // the newest file first.
            a, b -> formatter.parse(a.time).time.compareTo(formatter.parse(b.time).time)
        }.reversed()
    }

    /**
     * 获得软件存储的ref的文件
     */
    private fun getRefDefaultFile(fileName: String): File {
        // Resolves against saveRefDirectory, not the saveWavDirectory that getAllLocalRef scans.
        return File(pluginContext.env.saveRefDirectory, fileName)
    }

    /**
     * 读取ref文件   根据路径-》 RefefrenceData
     */
    fun readRefData(filePath: String): ReferenceData? {
        val file = File(filePath)
        if (file.exists()) {
            FileInputStream(file).use { inputStream ->
                var buffer = ByteArray(8)
                //文件标识
                inputStream.read(buffer)
                // Layout: an 8-byte flag, then 3 version bytes, 1 source byte and a 4-byte info
                // length, then the info block, then the samples.
                if (!buffer.contentEquals(wavFileFlag)) return null
                //版本和源设备
                inputStream.read(buffer)
                var version = buffer.copyOfRange(0, 3)
                var source = buffer[3]
                //信息长度
                val infoLenB = buffer.copyOfRange(4, 8)
                val infoLen = BytesTransUtilJava.getInstance().getInt(infoLenB)
                // The info block must fit after the 16 header bytes: a 1000-byte file allows
                // infoLen up to 984.
                if (infoLen < 0 || infoLen > file.length() - 16) return null
                buffer = ByteArray(infoLen)
                inputStream.read(buffer)
                val info = VDSWavChannelInfoParser.parseByByteArray(buffer) ?: return null
                //波形数据
                buffer = ByteArray(2048)
                var readSize: Int
                val list = arrayListOf<Short>()
                do {
                    readSize = inputStream.read(buffer)
                    val points = BytesTransUtilJava.getInstance().Bytes2Shorts(buffer)
                    // A full read of 2048 bytes keeps all 1024 points. A short read of 600 bytes
                    // keeps only the first 300, so old buffer contents are not copied.
                    if (readSize / 2 == 1024) {
                        list.addAll(points.toList())
                    } else if (readSize > 0) {
                        list.addAll(points.dropLast(1024 - readSize / 2))
                    }
                } while (readSize > 0)
                val refInfo = info.toRefInfo()
                // The sample store is sized to exactly the number of points read.
                var data = RecycleAdData.Builder(list.size).buildWith(list.toShortArray())

                return ReferenceData(refInfo, data)
            }
        }
        // A missing file gives null, as does a wrong flag, a bad info length or unparsable info.
        return null
    }


    private fun updateCallback(type: ReferenceRefreshType, indexList: List<Int>) {
        pluginResultHandler?.accept(ReferenceRefreshEvent(type, indexList))
    }

    override fun onFactorySet() {
        super.onFactorySet()
        pref = ReferencePreference()
        updateCallback(ReferenceRefreshType.FactorySet, listOf())
    }

    /**
     * Time strings must match this pattern, or parsing them in getAllLocalRef fails.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    companion object {
        // This name is also the pluginId.
        const val JSON_FILE_NAME = "ReferencePlugin"
        private const val R1_FILE_NAME = "Ref1.wav"
        private const val R2_FILE_NAME = "Ref2.wav"
        private const val R3_FILE_NAME = "Ref3.wav"
        private const val R4_FILE_NAME = "Ref4.wav"
    }

    fun getFileName(pathandname: String): String? {
        val start = pathandname.lastIndexOfAny(charArrayOf('\\', '/'))
        val end = pathandname.lastIndexOf(".")
        // Backslash and slash both separate: "C:\wav\a.wav" and "/wav/a.wav" give "a", and a path
        // without a separator or a dot, or with its last dot before the last separator, gives null.
        return if ((start != -1) && (end > start)) {
            pathandname.substring(start + 1, end)
        } else null
    }
}
