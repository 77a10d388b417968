/*
 * Renders a list of measurement readouts as wrapping rows of colored labels, pinned to the
 * bottom-left of the available space. Each entry in selectList becomes one fixed-size cell whose
 * text joins a type label and the item's value. The item's type is mapped to a MeasureTypeAll key,
 * which selects the label from measureTypeResMap, while the channel it measures picks the text
 * color.
 */
package home.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.brinodex.measure.DelayValueType
import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.MeasureItemDelay
import home.draw.widget.ChannelType
import home.top.menu.measure.MeasureTypeAll
import home.top.menu.measure.MeasureTypeSelectData
import home.top.menu.measure.measureTypeResMap

@Composable
fun MeasureBoxView(
    modifier: Modifier = Modifier,
    selectList: List<MeasureTypeSelectData>,
) {
    // The outer Row fills the whole space and aligns to the bottom, so the readouts sit above the
    // bottom edge rather than at the top.
    Row(
        Modifier
            .fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom,
    ) {
        Row(
            modifier
                .fillMaxWidth()
                .padding(bottom = 30.dp)
                .padding(horizontal = 90.dp, vertical = 0.dp)
                .background(Color.Transparent),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            FlowRow(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Top,
                maxItemsInEachRow = Int.MAX_VALUE,
            ) {
                selectList.forEachIndexed { i, item ->
                    Row(
                        modifier = Modifier
                            .size(160.dp, 30.dp)
                            .padding(end = 10.dp, bottom = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        val typeAll: MeasureTypeAll
                        val type = item.type
                        // CH1 stays as the color for any item type outside the two handled
                        // branches.
                        var channel = ChannelType.CH1

                        when (type) {
                            is MeasureItemChannel -> {
                                typeAll = MeasureTypeAll.ChannelT(type.type)

                                // The !! throws a NullPointerException if formChannel returns null
                                // for this channel value.
                                channel = ChannelType.formChannel(type.channel)!!
                            }

                            is MeasureItemDelay -> {

                                // A Duty value type is labelled as Phase; every other delay value
                                // type is labelled as Delay.
                                typeAll =
                                    if (type.valueType == DelayValueType.Duty) MeasureTypeAll.Phase else MeasureTypeAll.Delay

                                // The color comes from the first entry of channels, so the readout
                                // takes its first channel's color.
                                channel = ChannelType.formChannel(type.channels.first.channel)!!
                            }

                            else -> {
                                typeAll = MeasureTypeAll.Phase
                            }
                        }
                        // Throws if measureTypeResMap has no entry for typeAll.
                        val data = measureTypeResMap.get(typeAll)!!.string
                        Text(
                            text = data + ":" + item.value,
                            color = channel.color,
                        )
                    }


                }
            }

        }
    }

}
