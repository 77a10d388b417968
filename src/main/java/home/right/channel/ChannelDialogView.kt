/*
 * Builds the settings panel for one oscilloscope channel, with rows for invert, coupling, probe
 * type, probe ratio and bandwidth. On entry it starts collectChannelEvents with the channel index
 * and the panel's state holders, then dispatches Channels and ProbeImage requests to ChannelVm.
 * Each control writes its own state holder first and then dispatches a ChannelIntent carrying the
 * channel index and the new value. The probe area switches on the probe type: voltage shows image
 * tiles plus ratio buttons, and current shows only ratio buttons. The private helpers lay out
 * tiles and buttons in FlowRows of at most four, and each reports the tapped item through its
 * onClick callback.
 */
package home.right.channel

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Switch
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brinodex.instr.scope.ProbeConfig
import com.brinodex.instr.scope.ProbeCurrLable
import com.brinodex.instr.scope.ProbeLable

import home.custom.DefaultBotton
import home.custom.SelectTypeList
import home.draw.widget.ChannelType

import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref

import org.koin.java.KoinJavaComponent

import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun ChannelDialogView(modifier: Modifier = Modifier, openedTopType: ChannelType) {
    // Index 0 means voltage and index 1 means current, and the probe.value check further down
    // relies on this order.
    val probeTypes = arrayListOf(LocalizationManager.getString("channel_menu_probetype_volt"),LocalizationManager.getString("channel_menu_probetype_curr"))   //电压、电流
    // The selected position is sent as the coupling value, so 0 is DC and 1 is AC.
    val couplingTypes = arrayListOf(LocalizationManager.getString("channel_menu_coupling_dc"),LocalizationManager.getString("channel_menu_coupling_ac")) //直流、交流
    val bandWidthTypes = listOf(LocalizationManager.getString("channel_bandwidth_all"),LocalizationManager.getString("channel_bandwidth_20M"))
    val bgVolt = arrayOf("probe_bg1.png", "probe_bg2.png", "probe_bg3.png", "probe_bg4.png")
    val bgCurr = arrayOf("probe_bg5.png", "probe_bg6.png", "probe_bg7.png", "probe_bg7.png","probe_bg7.png", "probe_bg7.png", "probe_bg7.png", "probe_bg7.png")
    // Each entry pairs with the bgVolt image at the same position, so tapping the second tile
    // selects ProbeLable.X10k.
    val probeImageVolt = listOf(ProbeLable.X1, ProbeLable.X10k, ProbeLable.X5k, ProbeLable.X10);
    val probeImageCurr = listOf(
        ProbeLable.X10, ProbeLable.X100, ProbeLable.X100, ProbeLable.X1k,
        ProbeLable.X1, ProbeLable.X10, ProbeLable.X100, ProbeLable.X10
    )
    // Voltage ratio buttons list every ProbeLable constant in declaration order.
    val probeVolt = ProbeLable.values().toList()
    val probeCurr = listOf(ProbeCurrLable.X1, ProbeCurrLable.X10, ProbeCurrLable.X100, ProbeCurrLable.X1k, ProbeCurrLable.X10k)

    val isCheck = remember { mutableStateOf(false) }
    val coupling = remember { mutableStateOf(0) }
    val probe = remember { mutableStateOf(0) }
    // A value of -1 means no tile is highlighted, because no tile index matches it.
    val bgVoltItem = remember { mutableStateOf(-1) }
    val bgCurrItem = remember { mutableStateOf(-1) }
    // The ratio state starts at the first entry's config, so that button is highlighted until
    // another value is chosen.
    val probeVoltItem = remember { mutableStateOf(probeVolt[0].config) }
    val probeCurrItem = remember { mutableStateOf(probeCurr[0].config) }
    val bandWidthIndex = remember { mutableStateOf(0) }
    // A plain holder rather than state, so writing it causes no recomposition. The buttons are
    // driven by bandWidthIndex.
    val bandWidthData = remember { Ref.IntRef() }
    // channelVm is delegated to this Lazy, so Koin resolves the instance on first access, and the
    // Lazy itself goes to the event collector.
    val channelVmLazy: Lazy<ChannelVm> = KoinJavaComponent.inject(ChannelVm::class.java)
    val channelVm: ChannelVm by channelVmLazy
    // Maps the opened channel to a zero-based index. Any other ChannelType falls back to channel
    // 0.
    val ch = when(openedTopType){
        ChannelType.CH1 -> 0
        ChannelType.CH2 -> 1
        ChannelType.CH3 -> 2
        ChannelType.CH4 -> 3
        else -> 0
    }
    // Keyed on Unit, so this runs once each time the panel enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        // Runs the collector in its own child coroutine, so the effect body is not blocked and can
        // go on to dispatch the two initial requests.
        launch(block = {
            collectChannelEvents(
                channelVmLazy,
                ch,
                bandWidthData,
                isCheck,
                coupling,
                probe,
                probeVoltItem,
                probeCurrItem,
                bandWidthIndex,
                bgVoltItem,
                bgCurrItem
            )
        })

        // Requests the current channel settings and probe image selection after the collector has
        // been launched.
        channelVm.onDispatch(ChannelIntent.Channels)
        channelVm.onDispatch(ChannelIntent.ProbeImage)
    }


    // The outer column aligns to End, so the 280dp panel sits against the right edge.
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
        Column(
            modifier = Modifier
                .padding(bottom = 15.dp)
                .fillMaxHeight()
                .width(280.dp)
                .background(ColorUtility.channelInfoBgColor)
                .border(1.dp, openedTopType.color)
                .clickable {

                },
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // The rows share the panel height by weight: 1 for plain rows, 1.2 for the tile strip
            // and 2.5 for the voltage ratio buttons.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 5.dp),
                horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = LocalizationManager.getString("channelInvertHead"), color = ColorUtility.whiteColor)
                val colors: SwitchColors = SwitchDefaults.colors(
                    checkedThumbColor = ColorUtility.refColor,
                    checkedTrackColor = ColorUtility.refColor,
                    uncheckedTrackColor = ColorUtility.whiteColor
                )
                Switch(
                    isCheck.value,
                    { it ->
                        isCheck.value = it
                        // Sends the new checked value, which was just written to isCheck.
                        channelVm.onDispatch(ChannelIntent.Reverse(ch,isCheck.value))
                    },
                    colors = colors,
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 5.dp),
                horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = LocalizationManager.getString("channelCouple"), color = ColorUtility.whiteColor)
                // SelectTypeList highlights the entry at coupling.value and returns the tapped
                // position.
                SelectTypeList(Modifier.size(75.dp, 40.dp), couplingTypes, coupling.value) {
                    coupling.value = it
                    channelVm.onDispatch(ChannelIntent.Coupling(ch, coupling.value))
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 5.dp),
                horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = LocalizationManager.getString("channelProbeType"), color = ColorUtility.whiteColor)
                SelectTypeList(Modifier.size(75.dp, 40.dp), probeTypes, probe.value) {
                    probe.value = it
                    // The probe type is sent as the list position: 0 for voltage, 1 for current.
                    channelVm.onDispatch(ChannelIntent.Unit(ch, probe.value))
                }
            }

            // probe.value selects which controls appear. Any value other than 0 or 1 shows neither
            // the tiles nor the ratio buttons.
            if (probe.value == 0) {
                home.custom.ProbeBgView(
                    Modifier
                        .fillMaxWidth()
                        .weight(1.2f)
                        .padding(horizontal = 5.dp),
                    bgVolt,
                    bgVoltItem.value,
                    probeImageVolt
                ) { bgIndex, probeImageItem ->
                    bgVoltItem.value = bgIndex
                    // A tile sets both the highlighted tile and the ratio, so the matching ratio
                    // button lights up as well.
                    probeVoltItem.value = probeImageItem.config
                    // Dispatches the tile index first, then the ratio config that goes with it.
                    channelVm.onDispatch(ChannelIntent.SetProbeImage(ch, bgIndex))
                    channelVm.onDispatch(ChannelIntent.probeVolt(ch, probeImageItem.config))
                }
                ProbeButtonView(
                    Modifier
                        .fillMaxWidth()
                        .weight(2.5f)
                        .padding(horizontal = 5.dp), probeVolt, probeVoltItem.value
                ) {
                    probeVoltItem.value = it.config
                    // A ratio picked directly clears the tile highlight to -1, so no tile stays
                    // marked for a ratio chosen by hand.
                    bgVoltItem.value = -1
                    channelVm.onDispatch(ChannelIntent.probeVolt(ch, it.config))
                }
            } else if (probe.value == 1) {
                // Current probes have no tile strip. The five ProbeCurrLable ratios are shown as
                // buttons only.
                ProbeCurrButtonView(Modifier.fillMaxWidth().weight(1f).padding(horizontal = 5.dp), probeCurr, probeCurrItem.value) {
                    probeCurrItem.value = it.config
                    bgCurrItem.value = -1
                    channelVm.onDispatch(ChannelIntent.probeCurr(ch, it.config))
                }
            }

            Text(text = LocalizationManager.getString("channelBandWidth"),modifier = Modifier.padding(start = 5.dp), color = ColorUtility.whiteColor)
            Row(
                modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = 5.dp),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
            ) {
                // The buttons are highlighted by bandWidthIndex. Tapping the second button sends
                // 20, and tapping the first sends 0.
                bandWidthTypes.forEachIndexed { index, s ->
                    DefaultBotton(
                        Modifier.size(65.dp, 45.dp), s, 12.sp, bandWidthIndex.value == index
                    ) {
                        bandWidthIndex.value = index
                        // 0 = full bandwidth, 20 = 20 MHz limit
                        bandWidthData.element = if(index == 0) 0 else 20
                        channelVm.onDispatch(ChannelIntent.Bandwidth(ch, bandWidthData.element))
                    }
                }
            }
        }
    }
}

/**
 * Shows one bordered image per path. The tile at bgItem gets the highlight colour, and a bgItem of
 * -1 highlights none. On a tap it returns the tile index and the probeImage entry at that index,
 * so probeImage must be at least as long as array.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ProbeBgView(
    modifier: Modifier, array: Array<String>, bgItem: Int, probeImage: List<ProbeLable>,
    onClick: (index: Int, probeImageItem: ProbeLable) -> Unit
) {
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Center,
        maxItemsInEachRow = 4
    ) {
        // Only the border colour changes between the selected tile and the others.
        array.forEachIndexed { index, path ->
            val color = if (bgItem == index) ColorUtility.channel4Color else ColorUtility.channelInfoBgColor
            Image(
                painterResource(path), "RightImage", modifier = Modifier
                    .size(66.dp, 60.dp)
                    .padding(end = 5.dp)
                    .border(1.dp, color)
                    .clickable {
                        // If probeImage is shorter than array, this call throws
                        // IndexOutOfBoundsException.
                        onClick.invoke(index, probeImage[index])
                    }
            )
        }
    }
}

/**
 * Draws one button per ProbeLable and returns the tapped label. A button is highlighted when its
 * config index equals probeItem.index, so the match is by index and not by object identity.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ProbeButtonView(modifier: Modifier, array: List<ProbeLable>, probeItem: ProbeConfig, onClick: (v: ProbeLable) -> Unit) {
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = 4
    ) {
        // array[index] is the same element as s, so the highlight test compares the current
        // label's config.
        array.forEachIndexed { index, s ->
            val modifier = Modifier.size(65.dp, 45.dp)
            // The button text comes from the label's str property.
            DefaultBotton(
                modifier,
                s.str,
                12.sp,
                probeItem.index == array[index].config.index
            ) {
                onClick.invoke(s)
            }
        }
    }
}

/**
 * Draws the current probe ratio buttons. It uses the same layout and index-based highlight as
 * ProbeButtonView, but over ProbeCurrLable values.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ProbeCurrButtonView(modifier: Modifier, array: List<ProbeCurrLable>, probeItem: ProbeConfig, onClick: (v: ProbeCurrLable) -> Unit) {
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = 4
    ) {
        array.forEachIndexed { index, s ->
            val modifier = Modifier.size(65.dp, 45.dp)
            // The highlight matches on config.index. If two labels share an index, both buttons
            // light up.
            DefaultBotton(
                modifier,
                s.str,
                12.sp,
                probeItem.index == array[index].config.index
            ) {
                onClick.invoke(s)
            }
        }
    }
}
