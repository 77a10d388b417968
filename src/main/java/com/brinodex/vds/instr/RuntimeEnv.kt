/*
 * Implements RuntimeContext over the local file system, rooted in a CarScope folder under APPDATA,
 * storing settings as <key>.json text files. Directory getters create their folders when asked.
 * Suppliers registered through addSavedPref wait in a map until onSave or onSavePluginSet reads
 * their current values, so registration must come first.
 */
package com.brinodex.vds.instr

import com.brinodex.plugin.RuntimeContext
import com.brinodex.util.funcitonal.Supplier
import java.io.File
import java.io.OutputStream
import java.io.OutputStreamWriter

class RuntimeEnv : RuntimeContext {
    /**
     * A later registration under the same key replaces the earlier supplier.
     */
    private val map = HashMap<String, Supplier<String?>>()

    override fun retrieveJson(key: String): String? {
        // A missing path, or a directory with that name, yields null rather than an exception.
        val saveFile = File(pluginFolder, "$key.json")
        return if (saveFile.exists() && saveFile.isFile) {
            saveFile.readText()
        } else null
    }

    override fun retrieveJson(key: String, folder: File): String? {
        val saveFile = File(folder, "$key.json")
        return if (saveFile.exists() && saveFile.isFile) {
            saveFile.readText()
        } else null
    }

    @Throws(SecurityException::class)
    override fun getDirectory(dir: String): File {
        // Resolves under the Instrument folder and creates any missing parents; an existing
        // directory is returned as is.
        val directory = File(saveFile, dir)
        directory.mkdirs()
        return directory
    }

    @Throws(SecurityException::class)
    override fun getUDiskDirectory(uDiskPath: String): File {
        val directory = File(uDiskPath)
        directory.mkdirs()
        return directory
    }


    @Throws(SecurityException::class)
    override fun getPluginDirectory(dir: String): File {
        val directory = File(pluginFolder, dir)
        directory.mkdirs()
        return directory
    }

    override val saveWavDirectory: File
        get() = saveWavFolder
    override val saveCsvDirectory: File
        get() = saveCSVFolder

    override val saveRefDirectory: File
        get() = saveRefFolder
    override val saveSetDirectory: File
        get() = saveSetFolder

    @Throws(SecurityException::class)
    override fun getFileOnRoot(name: String): File {
        // A relative name resolves against the working directory and is created as a directory.
        val directory = File(name)
        directory.mkdirs()
        return directory
    }
    @Throws(SecurityException::class)
    override fun applyPref(key: String,  Folder: File, supplier: Supplier<String?>) {
        // The value is written at once; a null from the supplier skips the write.
        supplier.get()?.also {
            savePref(key, it,Folder)
        }
    }

    private fun savePref(key: String, value: String, rootPath: File) {
        val saveFile = File(rootPath, "$key.json")
        saveFile.createNewFile()
        saveFile.writeText(value)
    }

    private fun savePref(value: String, output: OutputStream) {
        // The writer is flushed but not closed, so the caller's stream stays open.
        OutputStreamWriter(output, Charsets.UTF_8).buffered().also {
            it.write(value)
        }.also {
            it.flush()
        }
    }

    /**
     * temporary store some supplier for saving.
     * register here so its value gets saved into the file on save.
     */
    override fun addSavedPref(key: String, supplier: Supplier<String?>) {
        map[key] = supplier
    }

    override fun onSave(file : File) {
        // Suppliers are queried at save time, so each file gets the current value; nulls are
        // skipped.
        map.forEach { (k, v) ->
            v.get()?.also {
                savePref(k, it,file)
            }
        }
    }

    override fun onSavePluginSet(pluginId: String, outputStream: OutputStream) {
        // Only the supplier under this id is used; an unknown id or a null value writes nothing.
        map[pluginId]?.also { supplier ->
            supplier.get()?.also {
                savePref(it, outputStream)
            }
        }
    }

    override fun delete(file: File) {
        file.delete()
    }

    companion object {
        private const val runtimePluginFolder = "plugins"
        private const val saveFileFolder = "Instrument"
        private const val saveSetFileFolder = "default"
        private const val saveWavFileFolder = "refwave"
        private const val saveRefFileFolder = "refdefault"
        private const val saveCsvFileFolder = "csvwave"

        /**
         * With APPDATA unset the parent is null and CarScope resolves relative to the working
         * directory; the getters below build a new File on each access.
         */
        val saveFolder = File(System.getenv("APPDATA"), "CarScope")
        val pluginFolder get() = File(saveFolder, runtimePluginFolder)

        val saveFile get() = File(saveFolder, saveFileFolder)
        val saveSetFolder get() = File(saveFolder, saveSetFileFolder)

        val saveWavFolder get() = File(saveFolder, saveWavFileFolder)
        val saveRefFolder get() = File(saveFolder, saveRefFileFolder)
        val saveCSVFolder get() = File(saveFolder, saveCsvFileFolder)
    }
}
