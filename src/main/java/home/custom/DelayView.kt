/*
 * Shows a modal dialog for setting up a delay measurement between an edge on one channel and an
 * edge on a second channel. On first composition it starts collecting the view model's events and
 * dispatches a DelayInit intent, so the stored settings replace the defaults in four remembered
 * state values. The selectors in the three rows change only that local state. The OK button turns
 * the state into a DelayData, passes it to confirmDelayType and then calls clickDialogType, while
 * back press or a tap outside calls onDismissRequest without building anything.
 */
package home.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.brinodex.appstore.utils.collect_new
import com.brinodex.measure.algo.Order
import com.brinodex.measure.algo.horizontal.Polarity
import com.brinodex.util.firstKey

import home.draw.widget.ChannelType
import home.top.menu.measure.DelayConfig
import home.top.menu.measure.DelayData
import home.top.menu.measure.MainMenuMeasureVM
import home.top.menu.measure.MeasureDelayChannelType
import home.top.menu.measure.MeasureEvent
import home.top.menu.measure.MeasureIntent

import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun DelayView(
    modifier: Modifier = Modifier,
    selectedChannel: ChannelType,
    delayMeasureCheck: DelayData? = null,
    clickDialogType: () -> Unit,
    confirmDelayType: (delayLabel: DelayData) -> Unit,
    onDismissRequest: () -> Unit
) {
    // The view model is resolved through Koin's inject delegate, and measureDelayVM supplies both
    // the event stream and the delayTypeMap used on confirm.
    val mainMenuMeasureVM: MainMenuMeasureVM by KoinJavaComponent.inject(MainMenuMeasureVM::class.java)
    val measureDelayVM = mainMenuMeasureVM.measureDelayVM
    // mapOf keeps insertion order, so delayTypes.values and delayKeyList line up index for index,
    // and a selector index picks the matching key.
    val delayTypes = mapOf(
        MeasureDelayChannelType.FirstRise to LocalizationManager.getString("main_menu_measure_delay_first_rise"),
        MeasureDelayChannelType.FirstFall to LocalizationManager.getString("main_menu_measure_delay_first_fall"),
        MeasureDelayChannelType.LastRise to LocalizationManager.getString("main_menu_measure_delay_last_rise"),
        MeasureDelayChannelType.LastFall to LocalizationManager.getString("main_menu_measure_delay_last_fall")
    )
    val delayKeyList = delayTypes.keys.toList()
    // A list position is the channel index stored in DelayData and carried by DelayInit, for
    // example CH1 is 0 and Math is 4.
    val relateToList = arrayListOf(
        ChannelType.CH1.name,
        ChannelType.CH2.name,
        ChannelType.CH3.name,
        ChannelType.CH4.name,
        ChannelType.Math.name
    )
    // remember has no key here, so a later change to selectedChannel does not reset this value;
    // only a DelayInit event overwrites it.
    var delayCH1 by remember { mutableStateOf(selectedChannel.name) }
    var delayType by remember { mutableStateOf(delayKeyList[0]) }
    var relateTo by remember { mutableStateOf(relateToList[0]) }
    var delay2Type by remember { mutableStateOf(delayKeyList[0]) }
    // Take over the stored delay settings once the view model reports them
    LaunchedEffect(Unit) {
        // The collector runs in a child coroutine, so the effect can go on to the dispatch below,
        // and it keeps collecting until the effect leaves composition.
        launch {
            measureDelayVM.viewEvents.collect_new {
                if (it is MeasureEvent.DelayInit) {
                    // The event carries channel indexes, so a value outside 0..4 makes this lookup
                    // throw.
                    delayCH1 = relateToList[it.delayCH1]
                    delayType = it.delayCH1Type
                    relateTo = relateToList[it.delayCH2]
                    delay2Type = it.delayCH2Type
                }
            }
        }
        measureDelayVM.onDispatch(MeasureIntent.DelayInit)
    }
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom
    ) {
        // Back press and a tap outside both route to onDismissRequest, which leaves the caller's
        // settings unchanged.
        Dialog(
            onDismissRequest, DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true
            )
        ) {
            // The caller's modifier is applied to this column and to every row below, so anything
            // passed in is repeated on each of them.
            Column(
                modifier = modifier
                    .padding(0.dp, 0.dp, 0.dp, 50.dp)
                    .size(550.dp, 260.dp)
                    .background(ColorUtility.topBgColor)
                    .border(1.dp, ColorUtility.borderColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // This button only shows the name of the first channel as its label.
                    DefaultBotton(
                        modifier = Modifier
                            .padding(5.dp)
                            .size(75.dp, 45.dp)
                            .align(Alignment.Top),
                        content = delayCH1,
                        contentSize = 16.sp,
                        selected = false,
                    ) {

                    }
                    SelectTypeList(
                        modifier = Modifier.size(95.dp, 40.dp),
                        items = ArrayList(
                            delayTypes.values.toList()
                        ),
                        defaultCurrentIndex = delayKeyList.indexOf(delayType),
                    ) {
                        // The selector reports a position in the label list, and here it is mapped
                        // back to the enum key at the same position.
                        delayType = delayKeyList[it]
                    }
                }
                Row(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = LocalizationManager.getString("main_menu_measure_relation_to"),
                        modifier = Modifier.padding(horizontal = 17.dp, vertical = 0.dp),
                        color = ColorUtility.whiteColor,
                        textAlign = TextAlign.Center
                    )
                    // The channel names are used directly as items, so the chosen index here is
                    // the same as the channel index.
                    SelectTypeList(
                        modifier = Modifier.size(75.dp, 40.dp),
                        items = relateToList,
                        defaultCurrentIndex = relateToList.indexOf(relateTo),
                    ) {
                        relateTo = relateToList[it]
                    }
                }
                Row(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The fixed spacer keeps this row's type selector in line beneath the label of
                    // the row above, and this selector picks the edge type for the relate-to
                    // channel.
                    Spacer(Modifier.width(82.dp))
                    SelectTypeList(
                        modifier = Modifier.size(95.dp, 40.dp),
                        items = ArrayList(
                            delayTypes.values.toList()
                        ),
                        defaultCurrentIndex = delayKeyList.indexOf(delay2Type),
                    ) {
                        // delay2Type sets the edge on the relate-to channel, in the same way
                        // delayType sets the edge on the first channel.
                        delay2Type = delayKeyList[it]
                    }
                }
                DefaultBotton(
                    modifier = Modifier
                        .padding(5.dp)
                        .size(75.dp, 45.dp)
                        .align(Alignment.CenterHorizontally),
                    content = LocalizationManager.getString("common_ok"),
                    contentSize = 14.sp,
                    selected = false,
                ) {
                    // This gives -1 if delayCH1 holds a channel name that is not in relateToList.
                    val delay1 = relateToList.indexOf(delayCH1)
                    // When delayTypeMap yields no DelayConfig for the chosen type, first-order
                    // positive polarity is used instead, and the same fallback applies to the
                    // second channel.
                    val delay1Type = measureDelayVM.delayTypeMap.firstKey(delayType)
                        ?: DelayConfig(Order.First, Polarity.Positive)
                    val delay2 = relateToList.indexOf(relateTo)
                    val delay2Config = measureDelayVM.delayTypeMap.firstKey(delay2Type)
                        ?: DelayConfig(Order.First, Polarity.Positive)
                    val delay = DelayData(delay1, delay1Type, delay2, delay2Config)
                    // The result is handed to the caller before clickDialogType runs, and
                    // onDismissRequest is not called on this path.
                    confirmDelayType(delay)
                    clickDialogType()
                }
            }
        }
    }
}
