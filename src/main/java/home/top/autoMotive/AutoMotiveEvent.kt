/*
 * Closed set of update events, each carrying one payload: string lists for tabs, items and
 * alternatives, an Int named index for items per line, channel configs, or guide text that may be
 * null.
 */
package home.top.autoMotive

import com.brinodex.vds.launch.automotive.ChannelConfig

sealed class AutoMotiveEvent {
    data class UpdateTabData(val data: List<String>) : AutoMotiveEvent()

    data class UpdateMotiveItemData(val data: List<String>) : AutoMotiveEvent()


    data class UpdateAltData(val data: List<String>) : AutoMotiveEvent()

    data class UpdateItemsPerLine(val index: Int) : AutoMotiveEvent()

    data class UpdateChannelSelect(
        val data: List<ChannelConfig>
    ) : AutoMotiveEvent()


    data class UpdateGuideText(val data: String?) : AutoMotiveEvent()
}
