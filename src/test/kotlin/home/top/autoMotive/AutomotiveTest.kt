/*
 * Picks a car type, an item with at least two alternatives and its second alternative in the
 * automotive popup, checking the text shown and the indices stored in preferences. It then
 * confirms and polls until the chosen alternative's measure items, trigger source and displayed
 * channels are applied. The group and item are found in AutomotiveManager.config instead of being
 * fixed, and valueResolve turns their ids into the text that is clicked.
 */
package home.top.autoMotive

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinodex.vds.launch.automotive.AutomotiveManager
import home.RuntimeConfig
import com.brinodex.plugin.PluginManager
import home.bottom.BottomRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitConnected
import home.bottom.BottomRig.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import utils.Constant
import utils.LocalizationManager.getString
import utils.PreferencesUtility

/** Job: the automotive popup picks car type, item and alternative, shows the guide and applies the preset. */
class AutomotiveTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun choicesAreKeptAndThePresetIsApplied() {
        // Stored before composing, so the popup opens on car type 0.
        PreferencesUtility.putInt(Constant.carType, 0)
        rule.setContent { Started { AutoMotiveView() } }
        rule.waitConnected()
        val config = AutomotiveManager.config
        val resolve = AutomotiveManager.valueResolve
        // Choosing a group whose item has more than one alternative makes index 1 valid; with no
        // such group, indexOfFirst gives -1 and the next line throws.
        val groupIndex = config.groups.indexOfFirst { g -> g.items.any { it.alternativeThumbs.size > 1 } }
        val group = config.groups[groupIndex]
        val itemIndex = group.items.indexOfFirst { it.alternativeThumbs.size > 1 }
        val item = group.items[itemIndex]
        // getValue throws if the second alternative is missing from all_alternatives.
        val alternative = config.all_alternatives.getValue(item.alternativeThumbs[1])

        rule.waitFor { rule.shows(resolve(group.id)) }
        // onFirst is used because the same text can appear more than once on screen.
        rule.onAllNodesWithText(resolve(group.id)).onFirst().performClick()
        rule.waitFor { rule.shows(resolve(item.id)) }
        rule.onAllNodesWithText(resolve(item.id)).onFirst().performClick()
        rule.waitFor { rule.shows(resolve(item.alternativeThumbs[1])) }
        rule.onNodeWithText(resolve(item.alternativeThumbs[1])).performClick()
        // The guide is only checked when the alternative has one.
        alternative.guideText?.let { guide -> rule.waitFor { rule.shows(resolve(guide)) } }

        // The preference keys are named after the AutoMotiveType entry at the group's index.
        val carName = AutoMotiveType.values()[groupIndex].name
        // Expects the car type to equal the group index, the item key the item index, and the
        // alternative key 1.
        assertEquals(listOf(groupIndex, itemIndex, 1), listOf(
            PreferencesUtility.getInt(Constant.carType, -1), PreferencesUtility.getInt(carName, -1),
            PreferencesUtility.getInt(carName + Constant.carAltType, -1)
        ))

        // another item starts at its first alternative, so a later car type switch reads a valid pair
        val other = group.items[group.items.indices.first { it != itemIndex }]
        rule.onAllNodesWithText(resolve(other.id)).onFirst().performClick()
        rule.waitFor { PreferencesUtility.getInt(carName + Constant.carAltType, -1) == 0 }
        // The item and its second alternative are picked again, so the preset confirmed below is
        // that alternative's.
        rule.onAllNodesWithText(resolve(item.id)).onFirst().performClick()
        rule.waitFor { rule.shows(resolve(item.alternativeThumbs[1])) }
        rule.onNodeWithText(resolve(item.alternativeThumbs[1])).performClick()

        rule.onNodeWithText(getString("common_confirm")).performClick()
        val scope = RuntimeConfig.scope
        rule.waitFor {
            // The displayed channels are compared, in their order, with the sorted channel
            // selection of the preset.
            koin<PluginManager>().measurePlugin.channelMeasureItems == alternative.commonConfig.measureItemChannelList &&
                    scope.trigger.source == alternative.triggerConfig.triggerSource &&
                    scope.channels.channels.filter { it.display }.map { it.ch } == alternative.commonConfig.channelSelection.sorted()
        }
    }
}
