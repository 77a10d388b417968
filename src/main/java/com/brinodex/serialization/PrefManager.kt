/*
 * Persists a scope's state to runtime.json under the app files directory and restores it from
 * there. initialize must run first, since scope and appFilesDir are lateinit and runtimeFile reads
 * appFilesDir when it is first used. resumeFromRuntime parses the file and assigns the result into
 * the live scope, and runtimeSave snapshots the live scope through the top-level save functions in
 * this package.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.ext.assign
import com.brinodex.util.TimeMeasure
import com.brinodex.util.log.ILog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream

class PrefManager {

    private lateinit var scope: IScope

    private lateinit var appFilesDir: File

    enum class PrefLog : ILog {
        error
        ;

        override val tag = "PrefLog"
        /**
         * Computed once, on first read.
         */
        override val enable by lazy { checkEnable() }
    }

    fun initialize(appFilesDir: File, scope: IScope) {
        this.appFilesDir = appFilesDir
        this.scope = scope
    }

    private val runtimeFileName = "runtime.json"

    fun resumeFromRuntime() {
        if (runtimeFile.exists() || runtimeFile.isFile) {
            // Any failure while opening or parsing is logged and replaced by a Scope built with no
            // arguments, so the live scope is still assigned on that path.
            val scopeObject: Scope = try {
                FileInputStream(runtimeFile).use { it.jsonAsScopeObject() }
            } catch (ex: Throwable) {
                logRtFileError(ex)
                Scope()
            }
            scope assign scopeObject
        } else println(" ${runtimeFile.exists()} or ${runtimeFile.isFile} >> ${runtimeFile.path}")
    }

    /**
     * Writes into output and leaves it open; the overload with no argument opens, truncates and
     * closes runtime.json.
     */
    fun runtimeSave(output: OutputStream) {

        val tm = TimeMeasure()
        tm.start()
        runtimeSave(scope, output)
        tm.stop()
    }

    fun runtimeSave() {
        // use closes the stream even if saving throws, and opening it empties any existing file
        // first.
        FileOutputStream(runtimeFile).use { runtimeSave(it) }
    }

    fun assignSet(json: String) {
        // Unlike resumeFromRuntime, parse errors here reach the caller.
        scope assign json.jsonAsInstrContextObject()
    }

    private val runtimeFile by lazy {
        File(appFilesDir,runtimeFileName)
    }
    private fun logRtFileError(ex: Throwable) {
            PrefLog.error.logd("\r\n")
            PrefLog.error.logd("\r\n")
            PrefLog.error.logd("runtimeFile: ${runtimeFile.path}")
            PrefLog.error.logd(ex.message)
            PrefLog.error.logd("\r\n")
            PrefLog.error.logd("\r\n")
    }

    val runtimeFile1: File
        get() = runtimeFile
}
