package home.draw

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onRoot
import com.brinodex.plugin.PluginManager
import home.bottom.BottomRig.waitConnected
import java.util.Locale
import org.koin.java.KoinJavaComponent
import unnamed.TopBottomSample
import unnamed.init

/**
 * Starts the program as Main.kt does (Koin, plug-ins, the simulated scope on the virtual bus),
 * without a window, and waits until the scope is connected. The plug-ins keep their settings in
 * files, so they are set back to factory values first, whatever an earlier run left.
 */
fun ComposeContentTestRule.startProgram() {
    Locale.setDefault(Locale.ENGLISH)
    setContent {
        if (!init) init()
        MaterialTheme { TopBottomSample() }
    }
    waitForIdle()
    koinGet<PluginManager>().onFactorySet()
    waitConnected()
    waitForIdle()
}

inline fun <reified T : Any> koinGet(): T = KoinJavaComponent.get(T::class.java)

/** Root pixels (x, y) whose colour [matches]. */
fun ComposeContentTestRule.pixels(matches: (r: Float, g: Float, b: Float) -> Boolean): List<Pair<Int, Int>> {
    val map = onRoot().captureToImage().toPixelMap()
    val found = mutableListOf<Pair<Int, Int>>()
    for (y in 0 until map.height) for (x in 0 until map.width) {
        val c = map[x, y]
        if (matches(c.red, c.green, c.blue)) found += x to y
    }
    return found
}

/** Rows crossed by a long run of CH1's yellow: a trace, not the marks and labels. */
fun ComposeContentTestRule.ch1TraceRows(): List<Int> {
    val width = onRoot().captureToImage().width
    return pixels { r, g, b -> r > 0.55f && g > 0.55f && b < 0.35f }
        .filter { it.first in width / 10..width * 7 / 10 }
        .groupBy { it.second }.filterValues { it.size >= width / 5 }.keys.sorted()
}
