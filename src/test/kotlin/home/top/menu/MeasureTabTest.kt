/*
 * Drives the Measure tab of MenuView inside the Started harness on a connected device, and checks
 * the measure plugin's item lists after each click. The delay and phase dialogs are never opened.
 * Their show callbacks only record which dialog and channel were asked for, and the test then
 * hands MenuView a DelayData or PhaseCh itself. It waits until MenuView passes null back through
 * the confirm callback. Clean-all empties the lists between stages. The last stage reads values
 * from the UpdateMeasureSelectList events recorded from MainMenuMeasureVM.
 */
package home.top.menu

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinodex.measure.DelayChannelConfig
import com.brinodex.measure.DelayValueType
import com.brinodex.measure.InterChannelType
import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.algo.Order
import com.brinodex.measure.algo.horizontal.Polarity
import com.brinodex.instr.scope.Coupling
import com.brinodex.measure.result.MeasureTypeVertical
import com.brinodex.plugin.PluginManager
import home.RuntimeConfig
import home.bottom.BottomRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.record
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitConnected
import home.bottom.BottomRig.waitFor
import home.custom.DialogType
import home.draw.widget.ChannelType
import home.top.menu.measure.DelayConfig
import home.top.menu.measure.DelayData
import home.top.menu.measure.MainMenuMeasureVM
import home.top.menu.measure.MeasureEvent
import home.top.menu.measure.MeasureTypeAll
import home.top.menu.measure.PhaseCh
import home.top.menu.measure.measureTypeResMap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import utils.Constant
import utils.LocalizationManager.getString
import utils.PreferencesUtility

/** Job: the Measure tab picks a source, adds, removes and clears items, builds delay and phase items; values follow. */
class MeasureTabTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * A selected type shows its label twice, so callers pick onFirst for the tile in the list and
     * onLast for the one in the selection.
     */
    private fun tile(type: MeasureTypeAll) = rule.onAllNodesWithText(measureTypeResMap.getValue(type).string)

    @Test
    fun sourceItemsDelayPhaseRemoveClearAndValues() {
        // Stores menu type 0 so the menu opens on the same tab whatever an earlier run saved.
        PreferencesUtility.putInt(Constant.menuType, 0)
        // Compose state, so that assigning it from the test recomposes MenuView with the new check
        // value.
        var delay by mutableStateOf<DelayData?>(null)
        var phase by mutableStateOf<PhaseCh?>(null)
        // A plain var is enough because only waitFor polls it.
        var dialog: Pair<String, ChannelType>? = null
        rule.setContent {
            Started {
                MenuView(
                    openedDialogType = DialogType.NullDialogType, delayMeasureCheck = delay, phaseMeasureCheck = phase,
                    showDelayMeasureChanged = { _, ch -> dialog = "delay" to ch },
                    showPhaseMeasureChanged = { _, ch -> dialog = "phase" to ch },
                    confirmDelayType = { delay = it }, confirmPhaseType = { phase = it },
                    onClickToast = {}, clickTopType = {}
                )
            }
        }
        rule.waitConnected()
        // CH1 and CH2 are shown so that both appear as sources.
        RuntimeConfig.scope.channels.channels.take(2).forEach { it.display = true }
        val plugin = koin<PluginManager>().measurePlugin
        // A lambda, so each wait reads the current lists: channel items first, then delay items.
        val items = { plugin.channelMeasureItems + plugin.delayMeasureItems }
        rule.waitFor { rule.shows("CH2") }
        // Clears items left by defaults so the exact list comparisons below start from empty.
        rule.onNodeWithText(getString("main_menu_measure_clean_all")).performClick()
        rule.waitFor { items().isEmpty() }
        rule.onNodeWithText("CH2").performClick()
        // Sources are zero-based, so CH2 is 1, and every channel item below carries 1.
        rule.waitFor { plugin.source == 1 }

        // Clicks follow this key order, and the items list is expected to keep that same order.
        val channelTypes = measureTypeResMap.keys.filterIsInstance<MeasureTypeAll.ChannelT>()
        tile(channelTypes[0]).onFirst().performClick()
        tile(channelTypes[0]).onFirst().performClick() // a repeat is ignored
        rule.waitFor { items() == listOf(MeasureItemChannel(1, channelTypes[0].type)) }
        // With the first click, these ten make eleven distinct types, so the list reaches its cap
        // of 10.
        channelTypes.subList(1, 11).forEach { tile(it).onFirst().performClick() } // the 11th is refused
        rule.waitFor { items().size == 10 }
        // Settles pending work so a late eleventh item would show up before the exact comparison.
        rule.waitForIdle()
        assertEquals(channelTypes.take(10).map { MeasureItemChannel(1, it.type) }, items())
        tile(channelTypes[0]).onLast().performClick() // its tile in the selection removes it
        rule.waitFor { items().size == 9 && MeasureItemChannel(1, channelTypes[0].type) !in items() }

        rule.onNodeWithText(getString("main_menu_measure_clean_all")).performClick()
        rule.waitFor { items().isEmpty() }
        tile(MeasureTypeAll.Delay).onFirst().performClick()
        // The dialog is requested for the current source, CH2.
        rule.waitFor { dialog == "delay" to ChannelType.CH2 }
        // The first delay channel is preset from the source index.
        assertEquals(1, koin<MainMenuMeasureVM>().measureDelayVM.delayCH1)
        // Index 1 on its first positive edge against index 0 on its last negative edge.
        delay = DelayData(1, DelayConfig(Order.First, Polarity.Positive), 0, DelayConfig(Order.Last, Polarity.Negative))
        // MenuView consumes the value and hands back null through confirmDelayType, which also
        // clears the state.
        rule.waitFor { delay == null && plugin.delayMeasureItems.size == 1 }
        val d = plugin.delayMeasureItems[0]
        // The item keeps the two channel settings in the order given.
        assertEquals(DelayChannelConfig(1, Order.First, Polarity.Positive) to DelayChannelConfig(0, Order.Last, Polarity.Negative), d.channels)
        assertEquals(InterChannelType.Independent to DelayValueType.Time, d.interChannelType to d.valueType)

        tile(MeasureTypeAll.Phase).onFirst().performClick()
        rule.waitFor { dialog == "phase" to ChannelType.CH2 }
        phase = PhaseCh(1, 0)
        // A phase item is stored as a delay item whose value type is Duty.
        rule.waitFor { phase == null && plugin.delayMeasureItems.any { it.valueType == DelayValueType.Duty } }

        rule.onNodeWithText(getString("main_menu_measure_clean_all")).performClick()
        rule.waitFor { items().isEmpty() }
        // a peak-to-peak item on CH1 gets its value from the signal and follows it
        RuntimeConfig.scope.acquisition.run { if (stopStatus) runStop() }
        // Recording starts before the item is added so its first update is not missed.
        val events = record(koin<MainMenuMeasureVM>().viewEvents)
        rule.onNodeWithText("CH1").performClick()
        tile(MeasureTypeAll.ChannelT(MeasureTypeVertical.VoltagePeakToPeak)).onFirst().performClick()
        // Null until the latest update holds exactly one item with a value.
        val value = { events.filterIsInstance<MeasureEvent.UpdateMeasureSelectList>().lastOrNull()?.measureItemList?.singleOrNull()?.value }
        rule.waitFor { value()?.endsWith("V") == true }
        val first = value()
        val channel = RuntimeConfig.scope.channels[0]
        // Grounding the input changes the signal, so a new volt reading proves the value follows
        // it.
        channel.coupling = Coupling.Ground
        rule.waitFor { value().let { it != first && it?.endsWith("V") == true } }
        // The channel is not left grounded for later tests.
        channel.coupling = Coupling.DC
    }
}
