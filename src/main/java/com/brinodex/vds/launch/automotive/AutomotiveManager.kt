/*
 * Holds the automotive config file and language folder, creates missing files at startup, and
 * exposes the parsed config and a key-to-text resolver. init stores both paths. When the config
 * file is absent, it writes the makeConfig skeleton and creates the language and image folders.
 * config and resourceProvider are lazy, so they read the files on first access and keep that
 * result. Later init calls do not change them.
 */
package com.brinodex.vds.launch.automotive

import com.brinodex.instr.InstrContextLog
import com.brinodex.util.indentedJson
import com.brinodex.vds.launch.automotive.make.makeConfig
import com.brinodex.vds.launch.automotive.make.writeConfigFile

import java.io.File

object AutomotiveManager {
    internal lateinit var langDir: File
    internal lateinit var configFile: File

    /**
     * Creates folders only when the config file itself is missing. If the config already exists,
     * absent language or image folders stay absent.
     */
    private fun mockCreate(configFile: File, langDir: File, imageDir: File) {
        if (!configFile.exists()) {
            configFile.apply {
                parentFile?.mkdirs()
                createNewFile()
            }
            writeConfigFile(makeConfig(), configFile)
            if (!langDir.exists()) langDir.mkdirs()
            if (!imageDir.exists()) {
                InstrContextLog.Trg.logd("mockCreate:${imageDir.path}")
                imageDir.mkdirs()
            }
        }
    }

    /**
     * Must run before the first read of config or valueResolve, because both read these lateinit
     * fields. A missing config file is created from the built-in skeleton.
     */
    fun init(configFile: File, langDir: File) {
        this.configFile = configFile
        this.langDir = langDir
        mockCreate(configFile, langDir, File(configFile.parentFile, AUTOMOTIVE_IMAGE_DIR))
    }

    val config: AutoOscConfig by lazy {
        // A missing, unreadable or malformed file yields a default AutoOscConfig instead of
        // throwing.
        runCatching { indentedJson.parse(AutoOscConfig.serializer(), configFile.readText()) }
            .getOrDefault(AutoOscConfig())
    }

    private val resourceProvider: ResourceProvider by lazy { AutomotiveResourceProvider(FileReaderProvider(langDir)) }
    /**
     * Each key is resolved on every call through the provider, which follows the current default
     * locale.
     */
    val valueResolve: String.() -> String = { resourceProvider.getString(this) }
}
