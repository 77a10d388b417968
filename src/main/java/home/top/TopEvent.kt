/*
 * Defines a closed set of event payloads, so a `when` over TopEvent can be exhaustive; each case
 * carries one index, string, colour or preview value.
 */
package home.top

import androidx.compose.ui.graphics.Color
import com.brinodex.vds.instr.PreviewDataFromScreenLeft
import utils.ColorUtility

sealed class TopEvent {
    data class UpdateSettingIndex(val index: Int) : TopEvent()

    data class UpdateMenuIndex(val index: Int) : TopEvent()

    /**
     * Both fields have defaults, so a call with no arguments gives memory "10k" and rate
     * "10kSa/s", kept as text rather than numbers.
     */
    data class DepthSampleData(
        val memory: String = "10k",
        val sampleRate: String = "10kSa/s",
    ) : TopEvent()

    data class DepthSampleColor(
        val color: Color = ColorUtility.channel1Color,
    ) : TopEvent()

    data class Offset(
        val offset: String,
    ) : TopEvent()

    data class PreviewData(
        val data: PreviewDataFromScreenLeft
    ) : TopEvent()
}
