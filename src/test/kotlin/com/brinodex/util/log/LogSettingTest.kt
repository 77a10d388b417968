/*
 * Checks that tags named in a log settings file are switched on at run time.
 * LogTool.prepareLogSetting parses the file, and with dynamic checking on, the file decides over
 * the enums' own false enable flags. Console output goes to System.err, which is captured and
 * restored, and the global log state is reset after each test.
 */
package com.brinodex.util.log

import com.brinodex.log.jvm.JVMLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

class LogSettingTest {
    enum class NetLog : ILog {
        Socket, Http;

        /**
         * Off by itself, so only the settings file can turn these tags on.
         */
        override val enable = false
    }

    enum class UiLog : ILog {
        Button;

        override val enable = false
    }

    private val err = System.err

    @After
    fun restore() {
        // System.err, dynamicCheckEnable and logHandler are global, so they are put back for later
        // tests.
        System.setErr(err)
        dynamicCheckEnable = false
        logHandler = null
    }

    @Test
    fun tagsFromTheSettingsFileAreSwitchedOnAndPrinted() {
        val file = File.createTempFile("log", ".properties").apply {
            deleteOnExit()
            // Switches on all of NetLog except Socket.
            writeText("NetLog=[All], -Socket\n")
        }
        assertEquals(listOf("[All]", "-Socket"), LogTool.prepareLogSetting(file)["NetLog"])
        dynamicCheckEnable = true
        JVMLog.initLogHandler()
        JVMLog.initConsole(isLoggable = true)

        val out = ByteArrayOutputStream()
        System.setErr(PrintStream(out, true))
        // Each line of a multi-line message is printed on its own line with the tag prefix.
        NetLog.Http.logd("first\nsecond")
        NetLog.Socket.logd("excluded")
        // UiLog has no entry in the file, so it stays off.
        UiLog.Button.logd("no entry")
        System.setErr(err)

        val lines = out.toString().lines().filter { it.isNotBlank() }
        assertEquals(2, lines.size)
        assertTrue(lines[0], lines[0].contains(" D/") && lines[0].endsWith("NetLog-Http >> first"))
        assertTrue(lines[1].endsWith("NetLog-Http >> second"))
        assertFalse(out.toString().contains("Socket >>"))
    }
}
