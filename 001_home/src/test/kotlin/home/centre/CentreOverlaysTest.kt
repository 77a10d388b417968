package home.centre

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import base.ISubscriber
import com.brinodex.plugin.fft.FFTCallbackEvent
import home.bottom.BottomIntent
import home.bottom.BottomVm
import home.bottom.cursor.CursorModel
import home.draw.graph.GraphViewModel
import home.draw.koinGet
import home.draw.startProgram
import home.draw.widget.ChannelType
import home.right.math.MathIntent
import home.right.math.model.MathChangeType
import home.right.math.vm.MATHTYPE
import home.right.math.vm.MathManageVm
import org.junit.After
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import unnamed.MainIntent
import unnamed.MainVM
import utils.LocalizationManager
import utils.UsbConnect

/**
 * Job: the overlays over the waveform follow the view models: FFT information, the autoset
 * progress text, the cursor read-out and toast messages (cleared after 3 s).
 */
class CentreOverlaysTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun stop() {
        stopKoin()
    }

    private fun shown(text: String) =
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun fftInfoAutosetProgressCursorReadoutAndToast() {
        rule.startProgram()

        val math = koinGet<MathManageVm>()
        val mathType = math.model.type
        math.onDispatch(MathIntent.SetMathType(MATHTYPE.FFT))
        math.onDispatch(MathIntent.SetMathDisplay(true))
        rule.waitForIdle()
        var reloads = 0
        math.model.registerSubscriber(object : ISubscriber<MathChangeType> {
            override fun notify(type: MathChangeType) {
                if (type is MathChangeType.Reload) reloads++
            }
        })
        val fftHandler = math.model.fftPlugin.pluginResultHandler!!
        fftHandler.accept(FFTCallbackEvent.Info("%s:0.25V \n%s:1.5kHz\n%s:2V\n"))
        rule.waitUntil(5_000) { shown("${LocalizationManager.getString("fftDc")}:") }
        // the math model's handler is still called: an FFT reset reloads the math settings
        fftHandler.accept(FFTCallbackEvent.Reset)
        assertTrue(reloads > 0)

        // the device is joined once its frames arrive
        rule.waitUntil(20_000) {
            UsbConnect.io != null && koinGet<GraphViewModel>().waveformGraphVM
                .getNormalWaveformGraphElements().any { it.first == ChannelType.CH1 }
        }
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        kotlinx.coroutines.GlobalScope.launch { koinGet<BottomVm>().viewEvents.collect { println("DBG ${System.currentTimeMillis()} $it") } }
        println("DBG io=" + utils.UsbConnect.io + " at ${System.currentTimeMillis()}")
        koinGet<BottomVm>().onDispatch(BottomIntent.Auto)
        rule.waitUntil(10_000) { shown(LocalizationManager.getString("main_menu_userset_prompt_autoset_runing")) }

        koinGet<CursorModel>().setXSwitch(true)
        rule.waitUntil(5_000) { shown("X1:") && shown("X2:") }
        // the plug-ins keep their settings in files: leave them as they were
        koinGet<CursorModel>().setXSwitch(false)
        math.onDispatch(MathIntent.SetMathDisplay(false))
        math.onDispatch(MathIntent.SetMathType(mathType))

        koinGet<MainVM>().onDispatch(MainIntent.UpdateToastStr("Saved to slot 3"))
        rule.waitUntil(5_000) { shown("Saved to slot 3") }
        rule.mainClock.advanceTimeBy(3_500)
        rule.waitUntil(5_000) { !shown("Saved to slot 3") }
    }
}
