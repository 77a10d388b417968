/*
 * Points Olog output at the console or a log file, and installs a LogTool handler that passes
 * debug, info, warn and error messages to Olog one line at a time. The offset set by initConsole
 * feeds every jump-to-code lookup made while printing, so it takes effect only once initConsole
 * has run.
 */
package com.brinodex.log.jvm

import com.brinodex.util.log.ILog
import com.brinodex.util.log.LogHandler
import com.brinodex.util.log.LogTool
import com.brinodex.util.log.Olog
import java.io.File
import java.io.IOException

class JVMLog {
    companion object {
        /**
         * Added to each Olog.offset result before getAutoJumpLogInfos, and stays 0 unless
         * initConsole changes it.
         */
        private var offset: Int = 0

        fun initConsole(methodOffset: Int = 0, isLoggable: Boolean = false) {
            offset = methodOffset
            Olog.setOutToConsole(isLoggable)
        }

        fun initLocality(
            folder: String = "/sdcard/xds_log",
            fileName: String = "logs",
            isLoggable: Boolean = false
        ) {
            Olog.setOutToFile(isLoggable)
            Olog.setLogJumpToCode(true)

            try {
                val dir = File(folder)
                // mkdirs does not throw on failure, so a missing folder surfaces as the
                // IOException from createNewFile, which leaves an existing file in place.
                dir.mkdirs()
                val file = File(dir, "$fileName.log")
                file.createNewFile()

                Olog.setLogOutFile(file)
            } catch (e: IOException) {
                e.printStackTrace()
            }


        }

        fun initLogHandler() {
            LogTool.setLogHandler(object : LogHandler {
                override fun logjson(iLog: ILog, msg: String?) {
                }

                override fun logxml(iLog: ILog, msg: String?) {
                }

                // Tag and logName are joined with a hyphen, so "net" and "Http" give "net-Http >>
                // text".
                override fun logd(iLog: ILog, msg: Any?) {
                    printLog(msg, iLog.tag + "-" + iLog.logName, Olog.Level.DEBUG)
                }

                override fun loge(iLog: ILog, msg: Any?) {
                    printLog(msg, iLog.tag + "-" + iLog.logName, Olog.Level.ERROR)
                }

                override fun logi(iLog: ILog, msg: Any?) {
                    printLog(msg, iLog.tag + "-" + iLog.logName, Olog.Level.INFO)
                }

                override fun logw(iLog: ILog, msg: Any?) {
                    printLog(msg, iLog.tag + "-" + iLog.logName, Olog.Level.WARN)
                }
            })
        }

        // Logs each non-blank line of the message separately
        private fun printLog(msg: Any?, tag: String, level: Olog.Level) {
            // A null msg prints as "null", and "a\r\nb" splits into "a", "", "b" with the blank
            // piece dropped.
            msg.toString().split('\r', '\n').filterNot { it.isBlank() }.forEach {
                Olog.printLog(
                    level,
                    Olog.getAutoJumpLogInfos(Olog.offset(it) + offset),
                    "$tag >> $it",
                    true
                )
            }
        }
    }
}
