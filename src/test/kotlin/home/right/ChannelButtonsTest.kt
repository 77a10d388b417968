package home.right

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinodex.instr.scope.ProbeCurrLable
import com.brinodex.instr.scope.ext.getScaleLabel
import com.brinodex.util.UnitType
import home.RuntimeConfig
import home.right.RightPanelRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitFor
import home.right.channel.ChannelIntent
import home.right.channel.ChannelVm
import home.top.TopType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import utils.LocalizationManager

/** Job: the CH1-CH4 buttons of the right panel. */
class ChannelButtonsTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun stop() {
        stopKoin()
    }

    private fun label(ch: Int) = RuntimeConfig.scope.channels[ch].getScaleLabel()
        .replace(Regex("\\.0{1,3}"), "").replace(Regex("\\.50{1,3}"), ".5")

    @Test
    fun buttonShowsHidesOpensPopupAndScales() {
        var opened: TopType = TopType.NullTopType
        rule.setContent { Started { RightView(openPop = { opened = it }) } }
        val ch1 = RuntimeConfig.scope.channels[0]
        val click = {
            rule.onNodeWithText("CH1").performClick()
            rule.mainClock.advanceTimeBy(600) // the button's 500 ms click lock
            rule.waitForIdle()
        }
        if (ch1.display) rule.waitFor { rule.shows(label(0)) } else click()
        assertEquals(true, ch1.display)

        click()
        assertEquals(TopType.Ch1InfoRightType, opened)
        click()
        assertEquals(TopType.NullTopType, opened)
        assertEquals(false, ch1.display)
        click()
        assertEquals(true, ch1.display)

        // V/div up and down as the side arrows send them: the label inside the button follows
        val channelVm = koin<ChannelVm>()
        val index = ch1.scaleIndex
        channelVm.onDispatch(ChannelIntent.UpScale(0))
        rule.waitFor { ch1.scaleIndex == index - 1 && rule.shows(label(0)) }
        channelVm.onDispatch(ChannelIntent.DownScale(0))
        rule.waitFor { ch1.scaleIndex == index && rule.shows(label(0)) }
        // a scale read back from the device (autoset) goes through the setter alone
        ch1.scaleIndex = index - 1
        rule.waitFor { rule.shows(label(0)) }
        ch1.scaleIndex = index

        // bandwidth under the button, probe ratio beside it; a current probe shows its own ratio
        rule.waitFor { rule.shows(LocalizationManager.getString(if (ch1.bandwidth == 0) "channel_bandwidth_all" else "channel_bandwidth_20M")) }
        ch1.unit = UnitType.A
        ch1.probeCurr = ProbeCurrLable.X100.config
        channelVm.onDispatch(ChannelIntent.Channels)
        rule.waitFor { rule.shows(ProbeCurrLable.X100.str) }
    }
}
