/*
 * File locations, deletion and preference storage that the host gives plugins. AbstractPlugin
 * calls retrieveJson with a folder at init, addSavedPref to register a text supplier for later
 * saving, and applyPref to pass on its current text when asked.
 */
package com.brinodex.plugin

import com.brinodex.util.funcitonal.Supplier
import java.io.File
import java.io.OutputStream

interface RuntimeContext {
    fun getDirectory(dir: String): File

    fun getUDiskDirectory(uDiskPath: String): File
    fun getFileOnRoot(name: String): File

    fun getPluginDirectory(dir: String): File

    val saveWavDirectory: File
    val saveCsvDirectory: File
    val saveRefDirectory: File
    val saveSetDirectory: File

    fun onSave(file: File) {}

    fun delete(file: File)

    /**
     * pluginId - pluginType json
     */
    fun retrieveJson(key: String): String?

    fun retrieveJson(key: String, folder: File): String?
    fun applyPref(key: String, folder: File, supplier: Supplier<String?>)
    fun addSavedPref(key:String, supplier: Supplier<String?>)
    fun onSavePluginSet(pluginId: String, outputStream: OutputStream)
}
