/*
 * Checks that scope state survives through runtime.json. runtimeSave writes the scope the
 * PrefManager was initialized with, and resumeFromRuntime puts the file back onto another scope
 * initialized over the same folder. Nested parts are covered: channel, acquisition, trigger with
 * its pulse settings, and decode with a CAN bus. A file that does not parse still resets the scope
 * to defaults.
 */
package com.brinodex.serialization

import com.brinodex.impl.createScopeImpl
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

/**
 * The scope state in plugins/runtime.json: written by PrefManager.runtimeSave at close and put back
 * onto a new scope by resumeFromRuntime at start, as Main.kt calls them.
 */
class RuntimeStateTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun newScope() = createScopeImpl { throw IllegalStateException("no device in this test") }

    @Test
    fun scopeStateWrittenAtCloseIsPutOntoANewScope() {
        val dir = tmp.root
        val scope = newScope()
        // Values are changed from their defaults, so a restore that did nothing would fail the
        // checks below.
        scope.channels[2].display = false
        scope.channels[2].scaleIndex = 5
        scope.acquisition.deepLenIndex = 1
        scope.trigger.type = ScopeTriggerType.Pulse
        scope.trigger.pulse.timeValue = 5000L
        scope.decode.s1.switch = true
        scope.decode.s1.type = BusType.CAN
        scope.decode.s1.can.source = 1
        PrefManager().apply { initialize(dir, scope) }.runtimeSave()
        // The decode section is part of the written JSON.
        assertTrue(File(dir, "runtime.json").readText().contains("\"decode\""))

        val restored = newScope()
        PrefManager().apply {
            initialize(dir, restored)
            resumeFromRuntime()
        }
        assertEquals(false, restored.channels[2].display)
        assertEquals(5, restored.channels[2].scaleIndex)
        assertEquals(1, restored.acquisition.deepLenIndex)
        assertEquals(ScopeTriggerType.Pulse, restored.trigger.type)
        assertEquals(5000L, restored.trigger.pulse.timeValue)
        assertEquals(true, restored.decode.s1.switch)
        assertEquals(BusType.CAN, restored.decode.s1.type)
        assertEquals(1, restored.decode.s1.can.source)
    }

    @Test
    fun unreadableRuntimeFileGivesTheSavedStateDefaults() {
        val dir = tmp.root
        File(dir, "runtime.json").writeText("{ not json")
        val scope = newScope()
        // Set away from the default so the reset can be seen.
        scope.channels[0].scaleIndex = 3
        PrefManager().apply {
            initialize(dir, scope)
            resumeFromRuntime()
        }
        // The expected value is the default of a freshly built Scope, so a broken file replaces
        // the scope's 3 rather than leaving it.
        assertEquals(Scope().channels.channels[0].scaleIndex, scope.channels[0].scaleIndex)
    }
}
