package home.centre

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import base.ISubscriber
import com.brinodex.plugin.fft.FFTCallbackEvent
import home.bottom.BottomIntent
import home.bottom.BottomVm
import home.bottom.cursor.CursorModel
import home.draw.koinGet
import home.draw.startProgram
import home.right.math.MathIntent
import home.right.math.model.MathChangeType
import home.right.math.vm.MATHTYPE
import home.right.math.vm.MathManageVm
import home.top.menu.about.AboutState
import home.top.menu.about.AboutVm
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import unnamed.MainIntent
import unnamed.MainVM
import utils.LocalizationManager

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
        // the plug-ins keep their settings in files: leave them as they were
        math.onDispatch(MathIntent.SetMathDisplay(false))
        math.onDispatch(MathIntent.SetMathType(mathType))

        // the device is joined once its identity has reached the About view
        rule.waitUntil(20_000) {
            (koinGet<AboutVm>().viewStates.value as? AboutState.UpdateDepth)
                ?.deviceIdentity?.originResp?.isNotEmpty() == true
        }
        koinGet<BottomVm>().onDispatch(BottomIntent.Auto)
        val autosetHint = LocalizationManager.getString("main_menu_userset_prompt_autoset_runing")
        rule.waitUntil(20_000) { shown(autosetHint) }

        koinGet<CursorModel>().setXSwitch(true)
        rule.waitUntil(5_000) { shown("X1:") && shown("X2:") }
        koinGet<CursorModel>().setXSwitch(false)

        koinGet<MainVM>().onDispatch(MainIntent.UpdateToastStr("Saved to slot 3"))
        rule.waitUntil(5_000) { shown("Saved to slot 3") }
        rule.mainClock.advanceTimeBy(3_500)
        rule.waitUntil(5_000) { !shown("Saved to slot 3") }
    }
}
