package home.top.menu

import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import ch.ntb.usb.VirtualUsb
import com.brinodex.plugin.PluginManager
import home.RuntimeConfig
import home.bottom.BottomRig
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.waitConnected
import home.bottom.BottomRig.waitFor
import home.right.reference.ReferenceModel
import home.top.menu.save.SaveModel
import home.top.menu.save.SaveView
import com.brinodex.plugin.vdsSave.SaveFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.io.File
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import unnamed.init
import utils.LocalizationManager.getString

/** Job: the Save tab saves a channel to a CSV file or to a reference slot, with its messages. */
class SaveTabTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun saveToFileAndToReference() {
        VirtualUsb.detachAll()
        var toast = ""
        var shown by mutableStateOf(true)
        rule.setContent {
            if (!init) {
                Locale.setDefault(Locale.ENGLISH)
                init()
            }
            MaterialTheme { Column { if (shown) SaveView(onClickToast = { toast = it }, clickTopType = {}) } }
        }
        rule.waitForIdle()
        rule.onNodeWithText(getString("common_save")).performClick()
        assertEquals(getString("msgNullModeSaveFail"), toast)

        BottomRig.sim
        rule.waitConnected()
        RuntimeConfig.scope.channels[0].display = true
        RuntimeConfig.scope.acquisition.scaleIndex = 18 // 1 ms/div: the record holds ten periods of CH1
        rule.waitFor { BottomRig.sim.capture?.secondsPerDiv == 1e-3 }
        shown = false // reopened, so that it lists the channel now shown
        rule.waitForIdle()
        shown = true
        val file = File(koin<PluginManager>().env.saveCsvDirectory, "h8wave.csv").apply { delete() }
        rule.onNodeWithText("CSV").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("h8wave")
        rule.onNodeWithText(getString("common_save")).performClick()
        val saved = String.format(getString("msgSaveFileSuccess"), file.absolutePath)
        rule.waitFor { toast == saved }
        // the values are CH1's signal (README: 1 kHz sine, 2 Vpp): each lies on it, its phase fitted
        val points = file.readLines().drop(1).map { it.split(',') }.map { it[3].toDouble() to it[4].toDouble() }
        assertTrue(points.size > 100)
        val w = 2 * PI * 1e3
        val phase = atan2(points.sumOf { (t, v) -> v * cos(w * t) }, points.sumOf { (t, v) -> v * sin(w * t) })
        assertTrue(points.all { (t, v) -> abs(v - sin(w * t + phase)) < 0.05 })
        // the default name counts the day's saves and starts again the next day
        val model = koin<SaveModel>()
        val today = LocalDate.now()
        assertTrue(model.getDefaultFileName(SaveFormat.Csv, today).substringAfter('_').toInt() >= 2)
        assertEquals(today.plusDays(1).format(DateTimeFormatter.ofPattern("yyMMdd")) + "_1",
            model.getDefaultFileName(SaveFormat.Csv, today.plusDays(1)))
        // after a factory reset the count starts again, and the name proposed passes over the files there
        val savePlugin = koin<PluginManager>().savePlugin
        savePlugin.onFactorySet()
        model.saveFormat = SaveFormat.Csv
        savePlugin.getFileByFileName(today.format(DateTimeFormatter.ofPattern("yyMMdd")) + "_1").createNewFile()
        assertTrue(!savePlugin.isWaveformFileExist(model.getDefaultFileName(SaveFormat.Csv)))

        rule.mainClock.advanceTimeBy(1200) // the button is enabled again a second after the message
        rule.onNode(hasSetTextAction()).performTextReplacement("h8wave")
        rule.onNodeWithText(getString("common_save")).performClick()
        rule.waitFor { toast == String.format(getString("msgSaveNameExisted"), file.absolutePath) }

        rule.mainClock.advanceTimeBy(1200)
        rule.onNodeWithText(getString("mainCenterRadioButtonR2")).performClick()
        rule.waitFor { toast.startsWith(String.format(getString("msgSaveFileSuccess"), "")) }
        assertTrue(koin<ReferenceModel>().getRefData(1) != null)
        koin<ReferenceModel>().setRefChSwitch(1, false) // not left open for the next start
        rule.mainClock.advanceTimeBy(1200)
        rule.onNodeWithText(getString("mainCenterRadioButtonR3")).performClick() // within 7 s
        assertEquals(getString("msgTooShortSaveFail"), toast)
    }
}
