package home.right

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import ch.ntb.usb.VirtualUsb
import org.koin.java.KoinJavaComponent
import simscope.SimulatedScope
import unnamed.init
import java.util.Locale

/**
 * The right panel's tests start the program as Main.kt does (Koin, strings, plug-ins, models, the
 * USB thread) with this simulated scope alone on the virtual bus.
 */
object RightPanelRig {
    val sim: SimulatedScope by lazy {
        SimulatedScope().also {
            VirtualUsb.detachAll()
            VirtualUsb.attach(it)
        }
    }

    /** Composes [content] inside the started program. */
    @Composable
    fun Started(content: @Composable () -> Unit) {
        if (!init) {
            Locale.setDefault(Locale.ENGLISH)
            sim
            init()
        }
        MaterialTheme { content() }
    }

    fun ComposeContentTestRule.shows(text: String) =
        onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    fun ComposeContentTestRule.waitFor(condition: () -> Boolean) = waitUntil(15_000, condition)

    inline fun <reified T> koin(qualifier: String? = null): T = KoinJavaComponent.get(
        T::class.java,
        qualifier?.let { org.koin.core.qualifier.named(it) }
    )
}
