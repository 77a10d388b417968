/*
 * Draws one grid cell for a channel as a 30 dp row with centered content, showing an image picked
 * by the channel's index followed by a white label that names its probe type.
 */
package home.top.autoMotive

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brinodex.vds.launch.automotive.ChannelConfig
import com.brinodex.vds.launch.automotive.ProbeType

import utils.ColorUtility
import utils.LocalizationManager

/**
 * items and imgs are paired by position, so imgs needs an entry for every index the grid asks for;
 * if it is shorter, reading the image throws IndexOutOfBoundsException.
 */
class HintItemContent(
    private val items: List<ChannelConfig>,
    private val imgs: ArrayList<String>
) {
    @Composable

    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val item = items[index]
        Row(
            modifier = Modifier.height(30.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val img = imgs[index]
            Image(
                painter = painterResource(img),contentDescription = "background",
            )
            // Only ProbeType.Vol gets the voltage label; every other probe type gets the current
            // label.
            Text(
                text = if (item.probeType== ProbeType.Vol)  LocalizationManager.getString("channel_menu_probetype_volt") else  LocalizationManager.getString("channel_menu_probetype_curr"),
                color = ColorUtility.whiteColor,
                textAlign = TextAlign.Center,
            )
        }
    }
}
