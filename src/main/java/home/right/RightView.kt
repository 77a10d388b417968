/*
 * Builds a right-hand Compose panel with a header row holding a toggle button, and below it an
 * optional trigger-level button beside either four channel controls or the multifunction buttons.
 * View models come lazily from Koin. Each composable starts collectors in a LaunchedEffect that
 * copy view-model events into remembered state, then dispatches intents that ask the view models
 * for their current values. Clicks go back out as intents to the channel, trigger-level, bottom
 * and main view models. Popups open through the openPop callback supplied by the caller.
 */
package home.right

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import home.bottom.BottomIntent
import home.bottom.BottomVm
import home.custom.BorderButton
import home.custom.ChannelResource
import home.custom.MultifunctionButtonView
import home.custom.TriggerLevelButton
import home.right.channel.ChannelIntent
import home.right.channel.ChannelVm
import home.right.channel.ChannelView
import home.right.trigger.TriggerLeveIntent
import home.right.trigger.TriggerLevelVm
import home.top.TopType
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.inject
import unnamed.MainIntent
import unnamed.MainVM
import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun RightView(
    modifier: Modifier = Modifier,
    openPop: (TopType) -> Unit,
) {
    // Only the trigger button's move callback uses this view model.
    val bottomVm by inject<BottomVm>(BottomVm::class.java)
    // The Lazy itself is kept so the collector can resolve the view model, while mainVM delegates
    // to the same Lazy for direct dispatches.
    val mainVMLazy = inject<MainVM>(MainVM::class.java)
    val mainVM by mainVMLazy
    val triggerLevelVmLazy = inject<TriggerLevelVm>(TriggerLevelVm::class.java)
    val triggerLevelVm by triggerLevelVmLazy
    // Stays 0 until the first trigger-level event arrives.
    val source = remember { mutableStateOf(0) }
    // True shows the channel buttons, and false shows the multifunction buttons. The header button
    // flips it.
    var normal by remember { mutableStateOf(true) }
    // Starts with the localized label until RightViewCollector writes the value it receives from
    // mainVM.
    val triggerLevelContent = remember { mutableStateOf(LocalizationManager.getString("common_trigger_level")) }
    // The trigger-level button stays hidden until the trigger-level view model reports that it
    // should be shown.
    val showView = remember { mutableStateOf(false) }
    // With a Unit key the effect runs once while RightView stays in composition. The two
    // collectors run as child coroutines, and leaving the composition cancels them.
    LaunchedEffect(Unit) {
        launch {
            TriggerLevelEventCollector(triggerLevelVmLazy, source, showView).collect()
        }
        launch {
            RightViewCollector(mainVMLazy, triggerLevelContent).collect()
        }
        // The collectors are launched first, and then both view models are asked to publish their
        // state.
        triggerLevelVm.onDispatch(TriggerLeveIntent.GetShowView)
        mainVM.onDispatch(MainIntent.SetTriggerLevel)
    }
    Column(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(67.dp).background(
                ColorUtility.topBgColor
            ),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(Modifier.width(10.dp))
            // The arrow image reflects the current mode, so "ch_slipdown.png" shows while the
            // channel buttons are visible.
            val name1 = if (normal) { "ch_slipdown.png" } else { "ch_slipup.png" }
            // Toggles between the channel buttons and the multifunction buttons
            BorderButton(name1) {
                normal = !normal
                // Any open popup is dismissed when the mode switches.
                openPop(TopType.NullTopType)
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().fillMaxHeight().background(ColorUtility.topBgColor),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showView.value) {
                // All three callbacks end by closing the main dialog. A drag first dispatches
                // SetTriggerAdapter to the bottom view model and then passes the reported h and w
                // to the trigger-level view model.
                TriggerLevelButton(source = source.value, content = triggerLevelContent.value, topClick = {
                    triggerLevelVm.onDispatch(TriggerLeveIntent.UpSource)
                    mainVM.onDispatch(MainIntent.CloseDialog)
                }, bottomClick = {
                    triggerLevelVm.onDispatch(TriggerLeveIntent.DownSource)
                    mainVM.onDispatch(MainIntent.CloseDialog)
                }, move = { h, w ->
                    bottomVm.onDispatch(BottomIntent.SetTriggerAdapter)
                    triggerLevelVm.onDispatch(TriggerLeveIntent.SetTriggerLevel(h, w))
                    mainVM.onDispatch(MainIntent.CloseDialog)
                })
            } else {
                // Keeps a fixed 67 dp gap where the trigger-level button would be.
                Spacer(Modifier.width(67.dp))
            }
            Spacer(Modifier.width(3.dp))
            if (normal) {
                ChannelButtonView(openPop)
            } else {
                MultifunctionButtonView(openPop)
            }
        }
    }
}

/**
 * Shows four channel rows whose state is filled by collectors. A click on a channel either opens
 * its info popup, closes the popup and hides the channel, or shows the channel again, depending on
 * the channel's display and dialog marks.
 */
@Composable
private fun ChannelButtonView(openPop: (TopType) -> Unit) {
    val channelVmLazy = inject<ChannelVm>(ChannelVm::class.java)
    val channelVm by channelVmLazy
    val mainVMLazy = inject<MainVM>(MainVM::class.java)
    // The list position ties everything together. Index 0 to 3 selects CH1 to CH4, the matching
    // Ch1 to Ch4 popup type, the entry in every state list, and the index sent in ChannelIntent.
    val channelList =
        listOf(ChannelResource.CH1, ChannelResource.CH2, ChannelResource.CH3, ChannelResource.CH4)
    // Each list holds one entry per channel in channelList order. Writing an entry of the inner
    // state list triggers recomposition.
    val chDisplayList = remember { mutableStateOf(mutableStateListOf(false, false, false, false)) }
    val chProbeList = remember { mutableStateOf(mutableStateListOf("", "", "", "")) }
    val chScaleLabelList = remember { mutableStateOf(mutableStateListOf("", "", "", "")) }
    val chCouplingList = remember { mutableStateOf(mutableStateListOf("", "", "", "")) }
    // A value of 0 shows the "channel_bandwidth_all" label, and any other value shows the
    // "channel_bandwidth_20M" label.
    val chBandwidthList = remember { mutableStateOf(mutableStateListOf(0, 0, 0, 0)) }
    val chReverseList = remember { mutableStateOf(mutableStateListOf(false, false, false, false)) }
    // Marks which channel's info popup this view opened. The click handler keeps at most one entry
    // true.
    val chDialogStatusList = remember { mutableStateOf(mutableStateListOf(false, false, false, false)) }
    LaunchedEffect(Unit) {
        launch {
            // Each channel update writes every channel's entry of the lists, so the views always
            // show the latest snapshot from channelVm.
            ChannelEventCollector(
                channelVmLazy,
                chDisplayList,
                chProbeList,
                chScaleLabelList,
                chCouplingList,
                chBandwidthList,
                chReverseList,
            ).collect()
        }
        launch {
            // A dialog closed elsewhere clears the open marks.
            MainEventCollector(mainVMLazy, channelList, chDialogStatusList).collect()
        }
        // Asks the channel view model to publish the current channel state that
        // ChannelEventCollector writes into the lists.
        channelVm.onDispatch(ChannelIntent.Channels)
    }
    Column(
        modifier = Modifier.fillMaxHeight().fillMaxWidth().background(ColorUtility.topBgColor),
        verticalArrangement = Arrangement.SpaceEvenly
    ) {
        channelList.forEachIndexed { index, channelResourceData ->
            ChannelView(Modifier.weight(1f),
                chProbeList.value[index],
                chStatus = chDisplayList.value[index],
                channelResource = channelResourceData,
                additionalInfo = chScaleLabelList.value[index],
                coupling = chCouplingList.value[index],
                bottomMessage = if (chBandwidthList.value[index] == 0 ) LocalizationManager.getString("channel_bandwidth_all") else LocalizationManager.getString("channel_bandwidth_20M"),
                reverse = chReverseList.value[index],
                channelOnClick = {
                    // A shown channel opens its info popup, or closes it and hides the channel;
                    // a hidden channel is shown again.
                    if (chDisplayList.value[index]) {
                        // The first click on a shown channel opens its popup. A second click on
                        // the same channel takes the else branch.
                        if (!chDialogStatusList.value[index]) {
                            when (index) {
                                0 -> {
                                    openPop(TopType.Ch1InfoRightType)
                                }
                                1 -> {
                                    openPop(TopType.Ch2InfoRightType)
                                }
                                2 -> {
                                    openPop(TopType.Ch3InfoRightType)
                                }
                                3 -> {
                                    openPop(TopType.Ch4InfoRightType)
                                }
                            }
                            // All marks are cleared before the clicked one is set. For example,
                            // with CH2 marked, a click on CH4 leaves only index 3 true.
                            channelList.forEachIndexed { index0, channelResourceData0 ->
                                chDialogStatusList.value[index0] = false
                            }
                            chDialogStatusList.value[index] = true
                        } else {
                            // Closes the popup and clears every mark before asking the view model
                            // to hide the channel. The local display entry is not changed in this
                            // branch.
                            openPop(TopType.NullTopType)
                            channelList.forEachIndexed { index0, channelResourceData0 ->
                                chDialogStatusList.value[index0] = false
                            }
                            channelVm.onDispatch(ChannelIntent.ChannelDisplay(index, false))
                        }
                    } else {
                        // The local entry turns true right away, before the view model is told to
                        // show the channel.
                        chDisplayList.value[index] = true
                        openPop(TopType.NullTopType)
                        channelVm.onDispatch(ChannelIntent.ChannelDisplay(index, true))
                    }
                },
                channelScaleAddClick = {
                    channelVm.onDispatch(ChannelIntent.UpScale(index))
                },
                channelScaleMinusClick = {
                    channelVm.onDispatch(ChannelIntent.DownScale(index))
                })
        }
    }
}
