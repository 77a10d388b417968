package home.top.menu.save

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.ext.getScaleVoltage
import com.brinodex.instr.scope.ext.pixelTime_pS
import com.brinodex.instr.scope.ext.scale_pS
import com.brinodex.plugin.math.MATH_VOLT_BASE
import com.brinodex.plugin.math.MathPlugin
import com.brinodex.plugin.util.BytesTransUtilJava
import com.brinodex.plugin.vdsSave.OnDataReceiverListener
import com.brinodex.plugin.vdsSave.SaveFormat
import com.brinodex.plugin.vdsSave.SavePlugin
import com.brinodex.plugin.vdsSave.VDSCsvFileScopeChannelInfo
import com.brinodex.plugin.vdsSave.VDSDeepStoreSaveAsCSVOperator
import com.brinodex.plugin.vdsSave.VDSDeepStoreSaveAsWavOperator
import com.brinodex.plugin.vdsSave.VDSWavFileChannelInfo
import com.brinodex.util.UnitType
import home.draw.widget.ChannelType
import home.right.math.model.MathManageModel
import home.right.math.vm.MATHTYPE
import java.io.File
import java.nio.ShortBuffer
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The Save tab's work: the format and channel kept by SavePlugin, default file names, and saving a
 * channel to a WAV-style or CSV file or to a reference slot. A live channel is fetched from the
 * device (screen-save sequence); the math channel is written from its last computed trace.
 * Result codes: 0 saved, 1 the name exists, 2 failed; each with the file's path.
 */
class SaveModel(
    private val scope: ScopeAsImpl,
    private val mathManageModel: MathManageModel,
    private val savePlugin: SavePlugin,
    private val mathPlugin: MathPlugin
) {
    /** Channels that can be saved: live channels switched on, and Math when a math trace is on. */
    val displayChannels: List<ChannelType>
        get() {
            val list = scope.channels.channels.filter { it.display }.mapNotNull { ChannelType.formChannel(it.ch) }
            return if (mathManageModel.switch && mathManageModel.mathType == MATHTYPE.MATH) list + ChannelType.Math else list
        }

    var saveFormat: SaveFormat
        get() = savePlugin.saveFormat
        set(value) = savePlugin.saveFormatChange(value)

    /** The channel last chosen, as a channel ordinal. */
    var saveChannel: Int by savePlugin::saveChannel

    /**
     * The next default name for the format: the date as yyMMdd and a number that starts at 1 each
     * day and counts the saves of that format, e.g. 241217_3; a name already taken in the current
     * format's folder (saved before a factory reset) is passed over.
     */
    fun getDefaultFileName(format: SaveFormat, today: LocalDate = LocalDate.now()): String {
        val date = dateKey(today)
        val (lastDate, index) = when (format) {
            SaveFormat.Wav -> savePlugin.lastSaveWAVDate to savePlugin.wavSaveIndex
            SaveFormat.Csv -> savePlugin.lastSaveCSVDate to savePlugin.csvSaveIndex
        }
        val day = today.format(DateTimeFormatter.ofPattern("yyMMdd"))
        return generateSequence(if (lastDate == date) index else 1) { it + 1 }.map { "${day}_$it" }
            .first { !savePlugin.isWaveformFileExist(it) }
    }

    private fun dateKey(day: LocalDate) = day.year * 10000 + day.monthValue * 100 + day.dayOfMonth

    private fun countSave(format: SaveFormat) {
        val date = dateKey(LocalDate.now())
        when (format) {
            SaveFormat.Wav -> {
                savePlugin.wavSaveIndex = if (savePlugin.lastSaveWAVDate == date) savePlugin.wavSaveIndex + 1 else 2
                savePlugin.lastSaveWAVDate = date
            }
            SaveFormat.Csv -> {
                savePlugin.csvSaveIndex = if (savePlugin.lastSaveCSVDate == date) savePlugin.csvSaveIndex + 1 else 2
                savePlugin.lastSaveCSVDate = date
            }
        }
    }

    /**
     * Saves [channel] under [saveName] in the current format; [callback] gets the result code and
     * the path, on the thread that finished the save.
     */
    fun saveFile(channel: ChannelType, saveName: String, callback: (Int, String) -> Unit) {
        val format = saveFormat
        val file = savePlugin.getFileByFileName(saveName)
        val path = file.absolutePath
        if (file.exists()) {
            callback(1, path)
            return
        }
        val done: (Boolean) -> Unit = { ok ->
            if (ok) countSave(format)
            callback(if (ok) 0 else 2, path)
        }
        when {
            channel == ChannelType.Math -> done(writeMath(file, format))
            channel.ordinal < scope.channels.count -> {
                val listener = finishListener(done)
                val receiver = when (format) {
                    SaveFormat.Wav -> savePlugin.buildWavSaveReceiver(channel.ordinal, file, scopeInfo(channel.ordinal), listener)
                    SaveFormat.Csv -> savePlugin.buildCSVSaveReceiver(channel.ordinal, saveName, csvInfo(channel.ordinal), listener)
                }
                scope.serialGetScreenSaveData(receiver)
            }
            else -> done(false)
        }
    }

    /**
     * Writes [channel] to the file of reference slot [refIndex] (0 to 3); [onDone] gets whether it
     * worked and the file.
     */
    fun saveRefFile(channel: ChannelType, refIndex: Int, onDone: (Boolean, File) -> Unit) {
        val file = savePlugin.getFileByRef(refIndex)
        when {
            channel == ChannelType.Math -> onDone(writeMath(file, SaveFormat.Wav), file)
            channel.ordinal < scope.channels.count -> scope.serialGetScreenSaveData(
                savePlugin.buildWavSaveReceiver(
                    channel.ordinal, file, scopeInfo(channel.ordinal), finishListener { onDone(it, file) }
                )
            )
            else -> onDone(false, file)
        }
    }

    private fun finishListener(done: (Boolean) -> Unit) = object : OnDataReceiverListener {
        override fun onStart() {}
        override fun onFinish(isSuccess: Boolean, file: File?) = done(isSuccess)
    }

    private fun scopeInfo(ch: Int): VDSWavFileChannelInfo.ScopeChannelInfo {
        val channel = scope.channels[ch]
        val acquisition = scope.acquisition
        return VDSWavFileChannelInfo.ScopeChannelInfo(
            verScaleIndex = channel.scaleIndex,
            verOffset = channel.offset,
            verUnitType = channel.unit,
            probeIndex = (if (channel.unit == UnitType.A) channel.probeCurr else channel.probeVolt).index,
            horScaleIndex = acquisition.scaleIndex,
            offsetTime_pS = acquisition.offset,
            screenRangeStart = 0,
            screenRangeLength = scope.options.screenWidth,
        )
    }

    private fun csvInfo(ch: Int): VDSCsvFileScopeChannelInfo {
        val channel = scope.channels[ch]
        val acquisition = scope.acquisition
        return VDSCsvFileScopeChannelInfo(
            triggerTime = acquisition.offset / 1e12,
            source = ch,
            verScale = channel.getScaleVoltage(channel.scaleIndex) / 1e12,
            verUnit = channel.unit.name,
            verOffset = channel.offset,
            horScale = acquisition.scale_pS / 1e12,
            horUnit = "s",
            probe = channel.probeValue.toInt()
        )
    }

    /**
     * Writes the last computed math trace (screen pixels); false when there is none.
     */
    private fun writeMath(file: File, format: SaveFormat): Boolean {
        val result = mathPlugin.mathCacheStore ?: return false
        val data = result.data.copy()
        if (data.isEmpty()) return false
        return try {
            when (format) {
                SaveFormat.Wav -> VDSDeepStoreSaveAsWavOperator(file).run {
                    setSaveInfo(
                        VDSWavFileChannelInfo.MathChannelInfo(
                            verScaleIndex = mathManageModel.vertScale,
                            verOffset = mathManageModel.offset,
                            verUnitStr = mathManageModel.unit,
                            horScaleIndex = scope.acquisition.scaleIndex,
                            offsetTime_pS = scope.acquisition.offset,
                            screenRangeStart = 0,
                            screenRangeLength = data.size,
                            verDisplayScaleIndex = mathManageModel.vertScale,
                            verDisplayOffset = mathManageModel.offset,
                            dataLen = data.size
                        )
                    )
                    saveHead()
                    saveChannelInfo()
                    val shorts = ShortArray(data.size) { data[it].toShort() }
                    saveData(BytesTransUtilJava.getInstance().ShortBuffer2Bytes(ShortBuffer.wrap(shorts)))
                    finishSave()
                }
                SaveFormat.Csv -> VDSDeepStoreSaveAsCSVOperator(file).run {
                    val voltPerGrid = MATH_VOLT_BASE.values()[mathManageModel.vertScale].value
                    val offset = mathManageModel.offset
                    val step = scope.acquisition.pixelTime_pS.toDouble() * scope.options.screenWidth / data.size / 1e12
                    setSaveInfo(
                        mapOf(
                            "Record Length" to "${data.size} Points",
                            "Source" to "Math",
                            "Vertical Units" to "(${mathManageModel.unit})/grid",
                            "Vertical Scale" to "$voltPerGrid",
                            "Vertical Offset" to "$offset",
                            "Sample Interval" to "$step s"
                        )
                    )
                    saveTitle()
                    saveData(data.mapIndexed { i, pix ->
                        "${i * step},${(pix - offset) * voltPerGrid / scope.options.verticalPixelPerGrid}"
                    })
                    finishSave()
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
