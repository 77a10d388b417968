/*
 * Keeps the save settings in a SavePreference that is read from and written to plain text, and
 * provides save paths, reference files and configured receivers for saving channel data as CSV or
 * WAV. onInit must run before any file or receiver method, because it creates the two lateinit
 * receivers and the CSV, WAV and reference directories. Each property setter writes into pref and
 * then calls applyPref. The build methods reconfigure and return the same receiver instance on
 * every call rather than creating a new one.
 */
package com.brinodex.plugin.vdsSave

import com.brinodex.instr.scope.SaveSerialReceiver
import com.brinodex.plugin.AbstractPlugin
import com.brinodex.plugin.HeldEventHandler
import com.brinodex.plugin.PluginContext
import com.brinodex.util.funcitonal.Consumer
import com.brinodex.util.sleep_ms
import java.io.File

class SavePlugin : AbstractPlugin<Boolean>() {
    override val pluginId: String
        get() = JSON_FILE_NAME
    private var pref: SavePreference = SavePreference()
    /**
     * A null text leaves the current preference and handler untouched; otherwise the parsed
     * preference replaces the whole object and the handler receives true.
     */
    override fun prefFromPlainText(txt: String?) {
        txt?.let {
            this.pref = SavePreference.fromJSON(txt)
            pluginResultHandler?.accept(true)
        }
    }

    override fun prefToPlainText(): String? = pref.toJson()
    override var pluginResultHandler: Consumer<Boolean>? by HeldEventHandler()

    override fun onInit(pluginContext: PluginContext) {
        super.onInit(pluginContext)
        wavFileDataReceiver = WavFileDataReceiver()
        csvFileDataReceiver = CsvFileDataReceiver(pluginContext.scope)

        val csvDirFile = pluginContext.env.saveCsvDirectory
        if (!csvDirFile.exists()) csvDirFile.mkdirs()
        val wavDirFile = pluginContext.env.saveWavDirectory
        if (!wavDirFile.exists()) wavDirFile.mkdirs()
        val refSaveDir = pluginContext.env.saveRefDirectory
        if (!refSaveDir.exists()) refSaveDir.mkdirs()
    }

    override var switch
        get() = pref.switch
        set(value) {
            // Assigning the current value does nothing, so applyPref and onSwitchChange run only
            // on a real change.
            if (value != switch) {
                pref.switch = value
                applyPref()

                onSwitchChange(value)
            }
        }
    val saveFormat: SaveFormat
        get() = pref.saveFormat

    fun saveFormatChange(formatType: SaveFormat) {
        pref.saveFormat = formatType
        applyPref()
    }

    var lastSaveWAVDate: Int
        get() = pref.lastSaveWAVDate
        set(value) {
            pref.lastSaveWAVDate = value
            applyPref()
        }
    var lastSaveCSVDate: Int
        get() = pref.lastSaveCSVDate
        set(value) {
            pref.lastSaveCSVDate = value
            applyPref()
        }
    var wavSaveIndex: Int
        get() = pref.wavSaveIndex
        set(value) {
            pref.wavSaveIndex = value
            applyPref()
        }
    var csvSaveIndex: Int
        get() = pref.csvSaveIndex
        set(value) {
            pref.csvSaveIndex = value
            applyPref()
        }
    var saveChannel: Int
        get() = pref.saveChannel
        set(value) {
            pref.saveChannel = value
            applyPref()
        }

    /**
     * The directory and receiver both follow the current saveFormat, so the same name resolves to
     * a different file after the format changes.
     */
    fun getFileByFileName(fileNameStr: String): File {
        val format = saveFormat
        return when (format) {
            SaveFormat.Csv -> {
                val directory = pluginContext.env.saveCsvDirectory
                csvFileDataReceiver.getFileByReceiver(directory, fileNameStr)
            }
            SaveFormat.Wav -> {
                val directory = pluginContext.env.saveWavDirectory
                wavFileDataReceiver.getFileByReceiver(directory, fileNameStr)
            }
        }
    }

    fun getSavePath(): String {
        val format = saveFormat
        return when (format) {
            SaveFormat.Csv -> {
                pluginContext.env.saveCsvDirectory.absolutePath
            }
            SaveFormat.Wav -> {
                pluginContext.env.saveWavDirectory.absolutePath
            }
        }
    }

    /**
     * The index is zero-based and the name is one-based: index 0 gives "Ref1.wav".
     */
    fun getRefFileName(refIndex: Int) = "Ref${refIndex + 1}.wav"

    /**
     * Always resolves through the WAV receiver in the reference directory, whatever saveFormat is.
     */
    fun getFileByRef(refIndex: Int): File {
        val fileNameStr = "Ref${refIndex + 1}"
        val directory = pluginContext.env.saveRefDirectory
        val referenceLoaderFileDataReceiver =
            wavFileDataReceiver
        return referenceLoaderFileDataReceiver.getFileByReceiver(directory, fileNameStr).also {
            // An existing reference file is replaced by a fresh empty one
            if (it.exists()) {
                it.delete()
                sleep_ms(100)
                it.createNewFile()
            }
        }
    }

    fun isWaveformFileExist(fileNameStr: String): Boolean {
        val file = getFileByFileName(fileNameStr)
        return file.exists()
    }

    /**
     * Configures the single shared WAV receiver, so a second call overwrites the file, channel,
     * info and listener set by the first, and both callers hold the same object.
     */
    fun buildWavSaveReceiver(
        channelId: Int,
        file: File,
        info: VDSWavFileChannelInfo,
        callback: OnDataReceiverListener,
    ): SaveSerialReceiver {
        val fileDataReceiver = wavFileDataReceiver
        fileDataReceiver.switch = true
        fileDataReceiver.bindSaveFile(file)
        fileDataReceiver.setSaveChannelId(channelId)
        fileDataReceiver.configured(info)
        fileDataReceiver.setOnSaveFinishListener(callback)
        return fileDataReceiver
    }

    /**
     * The file comes from getFileByFileName, so its directory and naming follow the current
     * saveFormat rather than being fixed to CSV.
     */
    fun buildCSVSaveReceiver(
        channelId: Int,
        fileName: String,
        info: VDSCsvFileScopeChannelInfo,
        callback: OnDataReceiverListener,
    ): SaveSerialReceiver {
        val fileDataReceiver = csvFileDataReceiver
        fileDataReceiver.switch = true
        fileDataReceiver.bindSaveFile(getFileByFileName(fileName))
        fileDataReceiver.setSaveChannelId(channelId)
        fileDataReceiver.configured(info)
        fileDataReceiver.setOnSaveFinishListener(callback)
        return fileDataReceiver
    }

    /**
     * Assigned in onInit; reading either one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wavFileDataReceiver: WavFileDataReceiver
    private lateinit var csvFileDataReceiver: CsvFileDataReceiver
    /**
     * Resets every setting to the defaults, then reports true to the handler, just as a successful
     * load does.
     */
    override fun onFactorySet() {
        pref = SavePreference()
        applyPref()
        pluginResultHandler?.accept(true)
    }

    companion object {
        const val JSON_FILE_NAME = "SavePlugin"
    }
}
