/*
 * Builds the home screen as App() does, without a window, and checks three localized labels from
 * the top bar, right panel and bottom bar. It counts bright pixels in the middle of a screenshot.
 * It also checks Koin scoping: each listed view model resolves to the same instance twice, while
 * the s1 and s2 decode models and the Bus1 and Bus2 bus VMs are distinct.
 */
package unnamed

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import home.bottom.BottomVm
import home.draw.graph.GraphViewModel
import home.right.bus.BusVM
import home.right.bus.DecodeModel
import home.right.channel.ChannelVm
import home.right.trigger.TriggerVm
import home.top.TopVm
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent
import utils.LocalizationManager

/** Job: the program starts and shows the home screen; Koin holds one instance of each model. */
class HomeStartTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun stop() {
        // Stops Koin so the next test can start it again.
        stopKoin()
    }

    @Test
    fun startShowsTopBarWaveformRightPanelAndBottomBar() {
        Locale.setDefault(Locale.ENGLISH)
        rule.setContent {
            // as App() does, without the window
            if (!init) init()
            MaterialTheme { TopBottomSample() }
        }
        rule.waitForIdle()
        // top bar, right panel, bottom bar
        for (key in listOf("common_menu", "common_trigger_level", "common_cursor")) {
            val text = LocalizationManager.getString(key)
            assertTrue(key, rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty())
        }
        // the waveform area draws its graticule in the middle of the screen
        val pixels = rule.onRoot().captureToImage().toPixelMap()
        // Counts pixels from 10% to 60% of the width and 25% to 75% of the height. For a 1000×800
        // image, that is x 100 to 599 and y 200 to 599.
        val lit = (pixels.width / 10 until pixels.width * 6 / 10).sumOf { x ->
            (pixels.height / 4 until pixels.height * 3 / 4).count { y ->
                val c = pixels[x, y]
                // The channel sum ranges from 0 to 3, so anything above 0.6 counts as lit.
                c.red + c.green + c.blue > 0.6f
            }
        }
        assertTrue("waveform area drawn", lit > 50)

        for (type in listOf(MainVM::class.java, TopVm::class.java, BottomVm::class.java, ChannelVm::class.java,
            TriggerVm::class.java, GraphViewModel::class.java)) {
            // Two lookups returning the same object show a single binding.
            assertSame(type.simpleName, KoinJavaComponent.get<Any>(type), KoinJavaComponent.get<Any>(type))
        }
        assertNotSame(
            KoinJavaComponent.get<DecodeModel>(DecodeModel::class.java, named("s1")),
            KoinJavaComponent.get<DecodeModel>(DecodeModel::class.java, named("s2"))
        )
        assertNotSame(
            KoinJavaComponent.get<BusVM>(BusVM::class.java, named("Bus1")),
            KoinJavaComponent.get<BusVM>(BusVM::class.java, named("Bus2"))
        )
    }
}
