package unnamed

import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import java.io.File

/**
 * Surefire runs each test class in its own JVM in target/test-run; this listener clears what the program
 * saved there (plug-in settings, runtime state, presets, saves, Java preferences) so that every class starts
 * as a first start does.
 */
class FreshStateListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        val dir = File(System.getProperty("user.dir"))
        listOf("plugins", "automotives", "CarScope", "prefs").forEach { File(dir, it).deleteRecursively() }
        System.getProperty("java.util.prefs.userRoot")?.let { File(it).deleteRecursively() }
    }
}
