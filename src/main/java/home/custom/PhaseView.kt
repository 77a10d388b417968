/*
 * Builds the phase-measure dialog from a fixed five-name list whose positions double as the
 * channel indices. On entry it launches a collector on the phase view model and then dispatches
 * PhaseInit. The stored indices come back as a PhaseInit event and overwrite both local choices.
 * Only the related-to channel can be changed by the user. OK turns both names back into indices
 * through the same list.
 */
package home.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

import home.draw.widget.ChannelType
import home.top.menu.measure.MainMenuMeasureVM
import home.top.menu.measure.MeasureEvent
import home.top.menu.measure.MeasureIntent
import home.top.menu.measure.PhaseCh

import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

import utils.ColorUtility
import utils.LocalizationManager

/**
 * Phase-measure dialog, the twin of [DelayView] without edge types: the source channel and the
 * channel it is related to. OK hands the pair of channel indices (CH1=0 … Math=4) to
 * [confirmClick] and then closes through [cancelClick] with that pair; back or a tap outside
 * closes through [hardKeyClick] and drops the choice.
 */
@Composable
fun PhaseView(
    modifier: Modifier = Modifier,
    selectedChannel: ChannelType,
    cancelClick: (PhaseCh?) -> Unit,
    confirmClick: (PhaseCh) -> Unit,
    hardKeyClick: () -> Unit
) {
    // Resolved from Koin on its first read, which is the next line.
    val mainMenuMeasureVM: MainMenuMeasureVM by KoinJavaComponent.inject(MainMenuMeasureVM::class.java)
    // Phase events and intents go through this sub view model, not through mainMenuMeasureVM
    // itself.
    val measureVM = mainMenuMeasureVM.measurePhaseVM
    // The list is rebuilt on each recomposition. Its order is the index mapping used both to read
    // PhaseInit and to build PhaseCh, so reordering it changes what stored indices mean.
    val relateToList = arrayListOf(
        ChannelType.CH1.name,
        ChannelType.CH2.name,
        ChannelType.CH3.name,
        ChannelType.CH4.name,
        ChannelType.Math.name
    )
    // Starts from the caller's channel and is replaced when a PhaseInit event arrives.
    var phaseCH1 by remember { mutableStateOf(selectedChannel.name) }
    // Stays at CH1 until a PhaseInit event supplies the stored value.
    var relateTo by remember { mutableStateOf(relateToList[0]) }
    // Take over the stored phase settings once the view model reports them
    LaunchedEffect(Unit) {
        // The collector runs in a child coroutine so the effect body goes on to the dispatch
        // below. Both stop when the dialog leaves composition.
        launch {
            measureVM.viewEvents.collect_new {
                if (it is MeasureEvent.PhaseInit) {
                    // getOrNull keeps the current name when the index is out of range. For
                    // example, 4 gives "Math", while 5 or -1 changes nothing.
                    relateToList.getOrNull(it.phaseCH1)?.let { ch -> phaseCH1 = ch }
                    // Same rule for the related channel. For example, phaseCH2 = 2 sets relateTo
                    // to "CH3".
                    relateToList.getOrNull(it.phaseCH2)?.let { ch -> relateTo = ch }
                }
            }
        }
        // Dispatched after the collector has been launched. The answer comes back as the PhaseInit
        // event handled above.
        measureVM.onDispatch(MeasureIntent.PhaseInit)
    }
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom
    ) {
        // hardKeyClick is the dismiss request, so back and a tap outside both end up there without
        // any PhaseCh.
        Dialog(
            hardKeyClick, DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true
            )
        ) {
            // The caller's modifier comes first in the chain. The 50dp bottom padding is applied
            // before the size, so it lies outside the 550×200dp coloured, bordered area.
            Column(
                modifier = modifier
                    .padding(0.dp, 0.dp, 0.dp, 50.dp)
                    .size(550.dp, 200.dp)
                    .background(ColorUtility.topBgColor)
                    .border(1.dp, ColorUtility.borderColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The source channel is shown as a label only.
                    DefaultBotton(
                        modifier = Modifier
                            .padding(5.dp)
                            .size(75.dp, 45.dp),
                        content = phaseCH1,
                        contentSize = 16.sp,
                        selected = false,
                    ) {
                    }
                    Text(
                        text = LocalizationManager.getString("main_menu_measure_relation_to"),
                        modifier = Modifier.padding(horizontal = 17.dp, vertical = 0.dp),
                        color = ColorUtility.whiteColor,
                        textAlign = TextAlign.Center
                    )
                    // The start index is derived from relateTo. For example, after PhaseInit with
                    // phaseCH2 = 2 it is 2.
                    SelectTypeList(
                        modifier = Modifier.size(75.dp, 40.dp),
                        items = relateToList,
                        defaultCurrentIndex = relateToList.indexOf(relateTo),
                    ) {
                        // it is a position in relateToList and is stored back as that entry's
                        // name.
                        relateTo = relateToList[it]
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
                    // indexOf turns the names back into indices, e.g. "CH2" and "Math" give
                    // PhaseCh(1, 4). A source name that is not among the five gives -1.
                    val phaseCh = PhaseCh(relateToList.indexOf(phaseCH1), relateToList.indexOf(relateTo))
                    confirmClick(phaseCh)
                    // Called after confirmClick with the same pair, so the confirmation is handled
                    // before the dialog is closed.
                    cancelClick(phaseCh)
                }
            }
        }
    }
}
