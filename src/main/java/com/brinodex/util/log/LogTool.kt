/*
 * Installs the shared log handler and loads per-tag enable lists from a properties file into the
 * shared logSetting map, which ILog.checkEnable reads when dynamicCheckEnable is set.
 */
package com.brinodex.util.log

import java.io.File
import java.util.Properties

class LogTool {
    companion object {
        fun setLogHandler(logHandler: LogHandler) {
            com.brinodex.util.log.logHandler = logHandler
        }

        fun prepareLogSetting(settingFile: File): Map<String, List<String>> {
            val props = Properties()
            if (settingFile.exists() && settingFile.isFile) {
                settingFile.bufferedReader().use { props.load(it) }
                // The map is cleared only when the file exists, so a missing file leaves the
                // earlier settings in place.
                logSetting.clear()
                props.entries.forEach { (k, v) ->
                    val name = k as String
                    val value = v as String
                    // A value such as "[All], -Foo" becomes the list [All], -Foo.
                    val dataList = value.split(",").map { it.trim() }
                    logSetting[name] = dataList
                }
                logSetting.forEach { (k, v) ->
                    val info = "logSetting $k : ${v.joinToString { it }}"
                    println(info)
                }
            }
            return logSetting
        }
    }
}
