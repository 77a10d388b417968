/*
 * Builds a channel settings panel with an invert switch, coupling and probe-type drop-downs, a
 * probe picker and bandwidth buttons, stacked in one bordered column. Every choice lives in
 * remembered state inside ChannelInfoView and is only read back to draw the controls, so a tap
 * updates state and recomposition redraws the selection. The probe-type choice shows either a
 * voltage or a current picker. Each picker pairs ProbeBgView, a grid of pictures, with
 * ProbeButtonView, a grid of multiplier buttons, and both grids write the same two state values.
 */
package home.custom

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brinodex.instr.scope.ProbeLable
import home.draw.widget.ChannelType
import utils.ColorUtility.Companion.channel4Color
import utils.ColorUtility.Companion.channelInfoBgColor
import utils.ColorUtility.Companion.refColor
import utils.ColorUtility.Companion.whiteColor
import utils.LocalizationManager

/**
 * 通道信息
 */
@Composable
fun ChannelInfoView(modifier: Modifier = Modifier, openedTopType: ChannelType) {
    // The options are localized strings rebuilt on every recomposition, and the selections are
    // stored as these strings and matched back by equality or indexOf.
    val probeTypes = arrayListOf(
        LocalizationManager.getString("channel_menu_probetype_volt"),
        LocalizationManager.getString("channel_menu_probetype_curr")
    )
    val couplingTypes = arrayListOf(
        LocalizationManager.getString("channel_menu_coupling_dc"),
        LocalizationManager.getString("channel_menu_coupling_ac")
    )
    val bandWidthTypes = listOf(
        LocalizationManager.getString("channel_bandwidth_all"),
        LocalizationManager.getString("channel_bandwidth_20M")
    )
    // Each picture lines up by index with probeImageVolt or probeImageCurr, so each pair must keep
    // equal length (4 and 8 here), or a picture click would index past the label list.
    val bgVolt = arrayOf("probe_bg1.png","probe_bg2.png","probe_bg3.png","probe_bg4.png")
    val bgCurr = arrayOf("probe_bg5.png","probe_bg6.png","probe_bg7.png","probe_bg7.png","probe_bg7.png","probe_bg7.png","probe_bg7.png","probe_bg7.png")
    val probeImageVolt = listOf(ProbeLable.X1,ProbeLable.X10k,ProbeLable.X5k,ProbeLable.X10)
    val probeImageCurr = listOf(ProbeLable.X10,ProbeLable.X100,ProbeLable.X100,ProbeLable.X1k,ProbeLable.X1,ProbeLable.X10,ProbeLable.X100,ProbeLable.X10)
    // The voltage buttons list every ProbeLable value, while the current buttons show only four of
    // them.
    val probeVolt = ProbeLable.values().toList() //电压探头
    val probeCurr = listOf(ProbeLable.X1,ProbeLable.X10,ProbeLable.X100,ProbeLable.X1k)//电流探头

    val isCheck = remember { mutableStateOf(false) }
    val coupling = remember { mutableStateOf(couplingTypes[0]) }
    val probe = remember { mutableStateOf(probeTypes[0]) }
    // This is the index of the highlighted picture, where -1 means none. It starts at -1 and a
    // button tap resets it to -1. Voltage and current keep separate state, so switching probe type
    // and back restores the earlier pick.
    val bgVoltItem = remember { mutableStateOf(-1) }
    val bgCurrItem = remember { mutableStateOf(-1) }
    val probeVoltItem = remember { mutableStateOf(probeVolt[0]) }
    val probeCurrItem = remember { mutableStateOf(probeCurr[0]) }
    val bandWidth = remember { mutableStateOf(bandWidthTypes[0]) }

    // Aligning End pushes the fixed 280dp panel to the right edge, and the panel border takes
    // openedTopType's color.
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.End) {
        Column(
            Modifier.padding(bottom = 15.dp).fillMaxHeight().width(280.dp).background(channelInfoBgColor)
                .border(1.dp, openedTopType.color), horizontalAlignment = Alignment.Start
        ) {
            //反向
            Row(
                Modifier.fillMaxWidth().weight(1f).padding(horizontal = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(LocalizationManager.getString("channelInvertHead"), color = whiteColor)
                Switch(
                    checked = isCheck.value,
                    onCheckedChange = { isCheck.value = it },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = refColor,
                        checkedTrackColor = refColor,
                        uncheckedTrackColor = whiteColor
                    )
                )
            }
            //耦合,下拉
            Row(
                Modifier.fillMaxWidth().weight(1f).padding(horizontal = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(LocalizationManager.getString("channelCouple"), color = whiteColor)
                // SelectTypeList gets the current index and reports the chosen index, which is
                // mapped back to its string.
                SelectTypeList(
                    Modifier.size(75.dp, 40.dp),
                    couplingTypes, couplingTypes.indexOf(coupling.value)
                ) { coupling.value = couplingTypes[it] }
            }
            //探头
            Row(
                Modifier.fillMaxWidth().weight(1f).padding(horizontal = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(LocalizationManager.getString("channelProbeType"), color = whiteColor)
                SelectTypeList(
                    Modifier.size(75.dp, 40.dp),
                    probeTypes,
                    probeTypes.indexOf(probe.value)
                ) {
                    probe.value = probeTypes[it]
                }
            }
            //探头背景图
            if(probe.value == probeTypes[0]){
                // Tapping a picture sets both its index and its paired label. For example, the
                // second voltage picture sets bgVoltItem to 1 and probeVoltItem to
                // ProbeLable.X10k.
                ProbeBgView(
                    Modifier.fillMaxWidth()
                        .weight(1.2f)
                        .padding(horizontal = 5.dp),
                    bgVolt,bgVoltItem.value,probeImageVolt,
                    onClick = {i,p->
                        bgVoltItem.value = i
                        probeVoltItem.value = p
                    }
                )
                ProbeButtonView(
                    Modifier.fillMaxWidth()
                        .weight(2.5f)
                        .padding(horizontal = 5.dp),
                    probeVolt,probeVoltItem.value
                ) {
                    // A button tap picks the label directly and clears the picture highlight.
                    probeVoltItem.value = it
                    bgVoltItem.value = -1
                }
            } else if(probe.value == probeTypes[1]){
                ProbeBgView(
                    Modifier.fillMaxWidth()
                        .weight(2.2f)
                        .padding(horizontal = 5.dp),
                    bgCurr,bgCurrItem.value,probeImageCurr,
                    onClick = {i,p->
                        bgCurrItem.value = i
                        probeCurrItem.value = p
                    }
                )
                ProbeButtonView(
                    Modifier.fillMaxWidth()
                        .weight(1.0f)
                        .padding(horizontal = 5.dp),
                    probeCurr,probeCurrItem.value
                ) {
                    // This follows the same rule as the voltage branch: the tapped label wins and
                    // no picture stays framed.
                    probeCurrItem.value = it
                    bgCurrItem.value = -1
                }
            }
            //带宽
            Text(LocalizationManager.getString("channelBandWidth"), Modifier.padding(start = 5.dp), color = whiteColor)
            Row(
                Modifier.fillMaxWidth().weight(1f).padding(horizontal = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start){
                // There is one button per bandwidth option. It is selected when its string equals
                // the stored one, and a tap stores that string.
                bandWidthTypes.forEachIndexed { index, item ->
                    DefaultBotton(
                        Modifier.size(65.dp,45.dp),
                        item,contentSize = 12.sp,
                        selected = bandWidth.value == bandWidthTypes[index]
                    ) {
                        bandWidth.value = bandWidthTypes[index]
                    }
                }
            }
        }
    }
}

/**
 * Lays out pictures in rows of at most four. The picture at bgItem gets a channel4Color border and
 * the rest get the panel background color, so only the chosen one shows a frame. A bgItem of -1
 * matches no index and frames nothing.
 */
@Composable
fun ProbeBgView(modifier: Modifier,array:Array<String>,bgItem:Int,probeImage:List<ProbeLable>,onClick:(Int,ProbeLable)->Unit){
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Center,
        maxItemsInEachRow = 4
    ) {
        array.forEachIndexed { index, item ->
            val color = if(bgItem == index) channel4Color else channelInfoBgColor
            // Each file name is loaded as a resource path. A tap passes the index and
            // probeImage[index], so probeImage needs at least as many entries as array.
            Image(
                painterResource(item), "RightImage",
                Modifier
                    .size(66.dp, 60.dp)
                    .padding(end = 5.dp)
                    .border(1.dp,color)
                    .clickable { onClick(index,probeImage[index]) }
            )
        }
    }
}

/**
 * Shows one button per label in rows of at most four. The button whose label equals probeItem is
 * marked selected, and a tap passes that label to onClick. If array held duplicate labels, every
 * copy would be marked together.
 */
@Composable
fun ProbeButtonView(modifier: Modifier,array:List<ProbeLable>,probeItem:ProbeLable,onClick:(ProbeLable)->Unit){
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = 4
    ) {
        array.forEachIndexed { index, item ->
            DefaultBotton(
                Modifier.size(65.dp,45.dp),
                item.str,
                12.sp,
                probeItem == array[index]
            ) {
                // Only the label is reported, not its index, so the caller cannot tell which
                // picture it matches and clears the picture highlight instead.
                onClick(item)
            }
        }
    }
}
