package home.top.menu.setting

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.plugin.PluginManager
import com.brinodex.plugin.saverecovery.SaveSetIndexInfo
import com.brinodex.serialization.PrefManager
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * User settings sets: each set is one file in the save-set folder holding every plug-in's
 * settings and the scope's runtime settings (runtime.json), as SaveRecoveryPlugin writes and reads
 * them.
 */
class SaveRecoveryModel(
    private val scope: ScopeAsImpl,
    private val pluginManager: PluginManager,
    private val prefManager: PrefManager
) {
    private val plugin = pluginManager.saveRecoveryPlugin

    private val directory: File
        get() = pluginManager.env.saveSetDirectory

    /** The sets on disk, newest first. */
    val saveSetIndexList: List<SaveSetIndexInfo>
        get() = plugin.getAllLocalSet()

    /** The first of the plug-in's set names that has no file yet (the first one when all have). */
    val defaultFileName: String
        get() {
            val names = plugin.pref.userSetNameList
            return names.firstOrNull { !File(directory, "$it$SUFFIX").exists() } ?: names.first()
        }

    /** Writes the current settings to [fileName] (with its suffix) in the save-set folder. */
    fun createFile(fileName: String) {
        if (!directory.exists()) directory.mkdirs()
        val entries = mutableMapOf<String, (OutputStream) -> Unit>()
        pluginManager.getPluginsMap().keys.forEach { id ->
            entries[id] = { out -> pluginManager.env.onSavePluginSet(id, out) }
        }
        entries[RUNTIME] = { out -> prefManager.runtimeSave(out) }
        plugin.saveSet(FileOutputStream(File(directory, fileName)), entries)
    }

    /** Loads [fileName] from the save-set folder; [onNotExist] runs when there is no such file. */
    fun loadSet(fileName: String, onNotExist: () -> Unit) {
        val file = File(directory, fileName)
        if (!file.isFile) {
            onNotExist()
            return
        }
        plugin.recovery(
            file,
            { id -> { json -> pluginManager.getPlugin(id)?.onCallPluginSet(json) } },
            { json -> prefManager.assignSet(json) }
        )
    }

    companion object {
        const val SUFFIX = ".SaveRecovery"
        private const val RUNTIME = "runtime.json"
    }
}
