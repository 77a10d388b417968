package home.bottom

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import ch.ntb.usb.VirtualUsb
import home.top.menu.about.AboutState
import home.top.menu.about.AboutVm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import simscope.SimulatedScope
import unnamed.init
import utils.UsbConnect
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.SwingUtilities

/**
 * The bottom bar's and the custom controls' tests start the program as Main.kt does (Koin,
 * strings, plug-ins, models, the USB thread) with the simulated scope alone on the virtual bus.
 * Each test class runs in its own JVM, so the program starts once per class.
 */
object BottomRig {
    val sim: SimulatedScope by lazy {
        SimulatedScope().also {
            VirtualUsb.detachAll()
            VirtualUsb.attach(it)
        }
    }

    /** Starts the program once, with [sim] on the bus. */
    @Composable
    fun start() {
        if (!init) {
            Locale.setDefault(Locale.ENGLISH)
            sim
            init()
        }
    }

    @Composable
    fun Started(content: @Composable () -> Unit) {
        start()
        // the bar is 1110 dp wide, the test window 1024 px: drawn at 0.8 px per dp it fits
        CompositionLocalProvider(LocalDensity provides Density(0.8f)) {
            MaterialTheme { content() }
        }
    }

    fun ComposeContentTestRule.shows(text: String) =
        onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    fun ComposeContentTestRule.waitFor(condition: () -> Boolean) = waitUntil(15_000, condition)

    /**
     * Waits until the USB thread has connected the simulated scope: the HAL has started (its first
     * run sent) once About has the identity.
     */
    fun ComposeContentTestRule.waitConnected() = waitUntil(20_000) {
        UsbConnect.io != null &&
            (koin<AboutVm>().viewStates.value as? AboutState.UpdateDepth)?.deviceIdentity?.module?.isNotEmpty() == true
    }

    /** Lets the Swing thread (Dispatchers.Main) run what is queued, then the composition settle. */
    fun ComposeContentTestRule.settle() {
        SwingUtilities.invokeAndWait {}
        waitForIdle()
    }

    inline fun <reified T> koin(qualifier: String? = null): T = KoinJavaComponent.get(
        T::class.java,
        qualifier?.let { org.koin.core.qualifier.named(it) }
    )

    /** Every item the flow of event lists gives from now on. */
    fun <T> record(events: Flow<List<T>>): MutableList<T> {
        val got = CopyOnWriteArrayList<T>()
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch(start = CoroutineStart.UNDISPATCHED) {
            events.collect { got.addAll(it) }
        }
        return got
    }
}
