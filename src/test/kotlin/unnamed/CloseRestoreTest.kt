/*
 * Starts the program twice in one JVM. Between the starts, onClose saves the state, the scale is
 * put back in memory, Koin is stopped and init is cleared. The second start must therefore restore
 * the saved values, not the ones left in memory.
 */
package unnamed

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import com.brinodex.plugin.PluginManager
import home.RuntimeConfig
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.stopKoin

/** Job: closing the window saves the plug-ins' settings and the scope state; the next start restores them. */
@OptIn(ExperimentalTestApi::class)
class CloseRestoreTest {
    @After
    fun stop() {
        // Stops Koin so that the next start in this JVM can start it again.
        stopKoin()
    }

    private fun start() = runComposeUiTest {
        setContent { if (!init) init() }
        waitForIdle()
    }

    @Test
    fun closeSavesAndNextStartRestores() {
        Locale.setDefault(Locale.ENGLISH)
        start()
        val acquisition = RuntimeConfig.scope.acquisition
        val before = acquisition.scaleIndex
        // A neighbouring index that always differs from the current one: 0 gives 1, 5 gives 4.
        val savedScale = if (before > 0) before - 1 else before + 1
        acquisition.scaleIndex = savedScale
        val display = get<PluginManager>().displayPlugin
        // Any brightness different from the current one.
        val savedBrightness = if (display.brightness == 40) 60 else 40
        display.brightness = savedBrightness

        onClose()
        // The in-memory scale is undone, so only the saved copy can explain the restored value.
        acquisition.scaleIndex = before
        stopKoin()
        init = false
        start()

        assertEquals(savedScale, RuntimeConfig.scope.acquisition.scaleIndex)
        assertEquals(savedBrightness, get<PluginManager>().displayPlugin.brightness)
    }
}
