/*
 * Saves and restores sets of JSON texts as zip archives. saveSet writes one zip entry per named
 * writer. recovery first reads every entry of a zip into memory and only then hands each text to a
 * callback chosen by entry name. getAllLocalSet lists the save-set directory newest first, and
 * onInit creates that directory so the listing finds it.
 */
package com.brinodex.plugin.saverecovery

import com.brinodex.plugin.AbstractPluginAny
import com.brinodex.plugin.PluginContext
import com.brinodex.util.FileUtils
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class SaveRecoveryPlugin : AbstractPluginAny() {
    companion object {
        const val JSON_FILE_NAME = "SaveRecoveryPlugin"
    }

    var pref: SaveRecoveryPreference = SaveRecoveryPreference()
        private set

    override val pluginId: String = JSON_FILE_NAME

    /**
     * A null text keeps the current preference; otherwise the whole preference object is replaced.
     */
    override fun prefFromPlainText(txt: String?) {
        txt?.also {
            pref = SaveRecoveryPreference.fromJSON(txt)
        }
    }

    override fun prefToPlainText(): String? = pref.toJson()

    override var switch: Boolean
        get() = pref.switch
        set(v) {
            // Acts only on a real change, applying the preference before the switch listener is
            // notified.
            if (v != pref.switch) {
                pref.switch = v
                applyPref()
                onSwitchChange(v)
            }
        }

    override fun onInit(pluginContext: PluginContext) = super.onInit(pluginContext).also {
        // mkdirs also creates any missing parent directories.
        pluginContext.env.saveSetDirectory.run {
            if (!exists()) mkdirs()
        }
    }

    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    fun getAllLocalSet(): List<SaveSetIndexInfo> {
        val localSetDir = pluginContext.env.saveSetDirectory
        // listFiles gives null when the directory is missing or unreadable, which falls through to
        // the empty list.
        localSetDir.listFiles()?.run {
            val map = map {
                // A file without a dot after its last separator gets an empty name.
                val fileName = getFileName(it.path) ?: ""
                val time = FileUtils.getFileLastModifiedTime(it)
                SaveSetIndexInfo(fileName, path = localSetDir.path, time = time)
            }
            // Time texts are parsed back with formatter, so they must be in its pattern; the
            // ascending order is reversed to put the newest set first.
            return map.sortedWith(Comparator { o1, o2 ->
                val util1 = formatter.parse(o1.time).time
                val util2 = formatter.parse(o2.time).time
                util1.compareTo(util2)
            }).reversed()
        }

        return emptyList()
    }

    /**
     * Takes the text between the last backslash or slash and the last dot, e.g. "C:\sets\a.b.zip"
     * gives "a.b". Returns null if either character is absent or the last dot comes before the
     * last separator.
     */
    fun getFileName(pathandname: String): String? {
        val start = pathandname.lastIndexOfAny(charArrayOf('\\', '/'))
        val end = pathandname.lastIndexOf(".")
        if (start != -1 && end > start) {
            return pathandname.substring(start + 1, end)
        }
        return null
    }

    fun saveSet(output: OutputStream, mapOfJson: Map<String, (OutputStream) -> Unit>) {
        val zipOutputStream = ZipOutputStream(output)
        mapOfJson.forEach { (fileName, consumer) ->
            zipOutputStream.putNextEntry(ZipEntry(fileName))
            // Each writer's output lands in the current entry only, so closeEntry must come before
            // the next putNextEntry.
            consumer.invoke(zipOutputStream)
            zipOutputStream.closeEntry()
        }
        // Closing finishes the archive and also closes the caller's stream.
        zipOutputStream.close()
    }

    fun recovery(
        file: File,
        pluginAssignCallback: (String) -> ((String) -> Unit),
        scopeAssign: (String) -> Unit
    ) {
        // Keyed by entry name, so a repeated name keeps the last content read.
        val mapOfAll = mutableMapOf<String, String>()//fileName to json
        ZipInputStream(file.inputStream()).use { zipInputStream ->
            var zipEntry = zipInputStream.nextEntry

            while (zipEntry != null) {
                if (!zipEntry.isDirectory) {
                    // Reads only the current entry, since the zip stream signals end at each entry
                    // boundary; the reader is left open because closing it would close the zip
                    // stream.
                    val read = InputStreamReader(zipInputStream, Charsets.UTF_8).readText()
                    mapOfAll[zipEntry.name] = read
                }
                zipInputStream.closeEntry() //close for one file
                zipEntry = zipInputStream.nextEntry //next file
            }
        }

        //after read all to recovery
        mapOfAll.forEach { (fileName: String, json: String) ->
            if (fileName == "runtime.json") {
                // The runtime entry restores scope rather than a plugin.
                scopeAssign(json)
            } else {
                // Every other entry name picks a consumer through the callback, which then
                // receives that entry's JSON.
                pluginAssignCallback(fileName).invoke(json)
            }
        }
        println("---end")
    }

}
