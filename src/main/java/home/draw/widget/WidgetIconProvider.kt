/*
 * Turns channel, trigger and decode display states into image file names and loads each one
 * through BitmapProvider. Every lookup first picks a name list by state, selection or mode, then
 * indexes it by an enum ordinal or a source number. List order must therefore match the enum
 * order, and an index past a list's end throws.
 */
package home.draw.widget

import androidx.compose.ui.graphics.ImageBitmap
import home.draw.utils.BitmapProvider
import home.right.trigger.TriggerLevelMode

class WidgetIconProvider {
    /**
     * Used for the Normal state when the channel is not selected; the _s lists serve selected
     * channels.
     */
    private val unselectRightIcons = listOf(
        "ch1_n.png",
        "ch2_n.png",
        "ch3_n.png",
        "ch4_n.png",
        "chm_n.png",
        "ref1_n.png",
        "ref2_n.png",
        "ref3_n.png",
        "ref4_n.png"
    )
    private val selectedRightIcons = listOf(
        "ch1_s.png",
        "ch2_s.png",
        "ch3_s.png",
        "ch4_s.png",
        "chm_s.png",
        "ref1_s.png",
        "ref2_s.png",
        "ref3_s.png",
        "ref4_s.png"
    )
    /**
     * The Down and Up lists keep the same nine-entry order as the Normal lists, so one ordinal
     * picks matching files in every list.
     */
    private val unselectDownIcons = listOf(
        "ch1_n_down.png",
        "ch2_n_down.png",
        "ch3_n_down.png",
        "ch4_n_down.png",
        "chm_n_down.png",
        "ref1_n_down.png",
        "ref2_n_down.png",
        "ref3_n_down.png",
        "ref4_n_down.png"
    )
    private val selectedDownIcons = listOf(
        "ch1_s_down.png",
        "ch2_s_down.png",
        "ch3_s_down.png",
        "ch4_s_down.png",
        "chm_s_down.png",
        "ref1_s_down.png",
        "ref2_s_down.png",
        "ref3_s_down.png",
        "ref4_s_down.png"
    )
    private val unselectUpIcons = listOf(
        "ch1_n_up.png",
        "ch2_n_up.png",
        "ch3_n_up.png",
        "ch4_n_up.png",
        "chm_n_up.png",
        "ref1_n_up.png",
        "ref2_n_up.png",
        "ref3_n_up.png",
        "ref4_n_up.png"
    )
    private val selectedUpIcons = listOf(
        "ch1_s_up.png",
        "ch2_s_up.png",
        "ch3_s_up.png",
        "ch4_s_up.png",
        "chm_s_up.png",
        "ref1_s_up.png",
        "ref2_s_up.png",
        "ref3_s_up.png",
        "ref4_s_up.png"
    )

    // Indexed by WidgetHTriggerIconState ordinal: Normal, Left, Right
    private val timeTriggerIcon = listOf(
        "time_trigger.png",
        "time_trigger_l.png",
        "time_trigger_r.png"
    )

    /**
     * Used only in Trigger mode and indexed directly by source, so source 0 gives the ch1 file.
     */
    private val triggerIcon = listOf(
        "trigger_ch1_current.png",
        "trigger_ch2_current.png",
        "trigger_ch3_current.png",
        "trigger_ch4_current.png",
    )

    /**
     * DecodeS1 and DecodeS2 share this list, so both decode modes show the same icon for a given
     * source.
     */
    private val decodeIcon = listOf(
        "discreet_ch1_front_l.png",
        "discreet_ch2_front_l.png",
        "discreet_ch3_front_l.png",
        "discreet_ch4_front_l.png",
    )

    /**
     * Picks one of six lists from state and selection, then indexes it by ch.ordinal; for example,
     * ordinal 4, Down, unselected gives chm_n_down.png.
     */
    fun getChannelIcon(
        ch: ChannelType,
        state: WidgetChannelIconState,
        isSelect: Boolean
    ): ImageBitmap {
        // Icon lists follow the ChannelType declaration order
        val index = ch.ordinal
        // This when is used as a return value, so it must cover every state, and any new state
        // needs its own branch here.
        return when (state) {
            WidgetChannelIconState.Normal -> if (isSelect){
                BitmapProvider.getBitmap(selectedRightIcons[index])
            } else {
                BitmapProvider.getBitmap(unselectRightIcons[index])
            }
            WidgetChannelIconState.Down -> if (isSelect){
                BitmapProvider.getBitmap(selectedDownIcons[index])
            } else {
                BitmapProvider.getBitmap(unselectDownIcons[index])
            }
            WidgetChannelIconState.Up -> if (isSelect){
                BitmapProvider.getBitmap(selectedUpIcons[index])
            } else {
                BitmapProvider.getBitmap(unselectUpIcons[index])
            }
        }
    }

    /**
     * Ordinals 0, 1 and 2 map Normal, Left and Right to time_trigger, time_trigger_l and
     * time_trigger_r.
     */
    fun getTimeTriggerIcon(state: WidgetHTriggerIconState): ImageBitmap {
        return BitmapProvider.getBitmap(timeTriggerIcon[state.ordinal])
    }

    /**
     * source is not range-checked here, so it must be 0 to 3; a value of 4 or a negative value
     * throws IndexOutOfBoundsException.
     */
    fun getTriggerIcon(source: Int, mode: TriggerLevelMode): ImageBitmap {
        return when (mode) {
            TriggerLevelMode.Trigger -> BitmapProvider.getBitmap(triggerIcon[source])
            TriggerLevelMode.DecodeS1,
            TriggerLevelMode.DecodeS2 -> BitmapProvider.getBitmap(decodeIcon[source])
        }
    }
}
