/*
 * Composable that shows the edge-trigger settings (source channel, slope and coupling), each as a
 * SelectTypeList bound to an integer index held in remembered state. On entering composition it
 * collects events from the trigger view model and its edge view model, which overwrite those
 * indices, and dispatches requests for current values. A user pick updates the local index at once
 * and then sends the matching set intent.
 */
package home.top.trigger.edge

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.unit.dp

import com.brinodex.appstore.utils.collect_new

import home.custom.SelectTypeList
import home.draw.widget.ChannelType
import home.right.trigger.TriggerEvent
import home.right.trigger.TriggerIntent
import home.right.trigger.TriggerVm

import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent.inject

import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun EdgeView(){
    // Position in this list is the source index: 0 is CH1 and 3 is CH4, so an incoming source
    // outside 0..3 has no label here.
    val channelTypes = arrayListOf(ChannelType.CH1.name, ChannelType.CH2.name, ChannelType.CH3.name, ChannelType.CH4.name)
    // Starts at 0 (CH1) until an UpdateSource event arrives; remember keeps it across
    // recompositions only.
    var channel by remember { mutableStateOf(0) };

    // Label order defines the slope index sent by SetSlope and read from CheckEdgeStatus: 0 rise,
    // 1 fall, 2 dual.
    val edgeTypes = arrayListOf(LocalizationManager.getString("main_menu_trigger_rise")
        , LocalizationManager.getString("main_menu_trigger_fall")
        , LocalizationManager.getString("main_menu_trigger_dual"))
    var edge by remember { mutableStateOf(0) };

    // Coupling index follows the same rule: 0 DC, 1 AC, 2 noise rejection.
    val couplingTypes = arrayListOf(LocalizationManager.getString("main_menu_trigger_dc")
        , LocalizationManager.getString("main_menu_trigger_ac")
        , LocalizationManager.getString("main_menu_trigger_noiseRej"))
    var coupling by remember { mutableStateOf(0) };

    // Edge settings come from the edgeVM of this same injected TriggerVm, so both event streams
    // belong to one instance.
    val triggerVm by inject<TriggerVm>(TriggerVm::class.java)
    val edgeVM = triggerVm.edgeVM

    // 初始化 View Event
    LaunchedEffect(Unit) {
        // With key Unit the effect runs once per entry into composition, and these child
        // collectors are cancelled when the view leaves.
        launch {
            triggerVm.viewEvents.collect_new {
                // Other trigger event types are ignored by this view.
                if(it is TriggerEvent.UpdateSource){
                    channel = it.source
                }
            }
        }

        launch {
            edgeVM.viewEvents.collect_new { event ->
                if(event is TriggerEdgeEvent.CheckEdgeStatus){
                    edge = event.slope
                    coupling = event.coupling
                }
            }
        }
        // These dispatches ask for the current state, and the collectors above apply the events
        // that come back.
        edgeVM.onDispatch(TriggerEdgeIntent.reloadEdge)
        triggerVm.onDispatch(TriggerIntent.GetType)
        triggerVm.onDispatch(TriggerIntent.GetSource)
    }

    // The source and slope pickers share this first row, and the 150dp end padding separates them.
    Row (modifier = Modifier.
        fillMaxWidth().
        padding(start = 20.dp, end = 0.dp, bottom = 20.dp, top = 20.dp)
        , verticalAlignment = Alignment.CenterVertically
        , horizontalArrangement = Arrangement.Start) {
        Row (modifier = Modifier.padding( end = 150.dp, top = 0.dp, bottom = 0.dp, start = 15.dp)
            , verticalAlignment = Alignment.CenterVertically
            , horizontalArrangement = Arrangement.Start){
            Text(text = LocalizationManager.getString("main_menu_trigger_edge_source")
                ,modifier = Modifier.padding(end = 10.dp, top = 0.dp, bottom = 0.dp, start = 10.dp),
                color = ColorUtility.whiteColor
            )
            // Setting the local index before dispatching shows the choice without waiting for an
            // event round trip.
            SelectTypeList(modifier = Modifier.size(60.dp,40.dp), channelTypes, channel){
                channel = it
                triggerVm.onDispatch(TriggerIntent.SetSource(it))
            }
        }

        Row (modifier = Modifier
            , verticalAlignment = Alignment.CenterVertically
            , horizontalArrangement = Arrangement.Start){
            Text(text = LocalizationManager.getString("main_menu_trigger_edge")
                ,modifier = Modifier.padding(end = 10.dp, top = 0.dp, bottom = 0.dp, start = 10.dp),
                color = ColorUtility.whiteColor
            )
            SelectTypeList(modifier = Modifier.size(60.dp,40.dp), edgeTypes, edge){
                edge = it
                edgeVM.onDispatch(TriggerEdgeIntent.SetSlope(it))
            }
        }
    }

    // The coupling picker sits alone in this row, which is emitted straight into the caller's
    // layout.
    Row (modifier = Modifier.
    fillMaxWidth().
    padding(start = 20.dp, end = 0.dp, bottom = 20.dp, top = 0.dp)
        , verticalAlignment = Alignment.CenterVertically
        , horizontalArrangement = Arrangement.Start){
        Text(text = LocalizationManager.getString("main_menu_trigger_edge_couple")
            ,modifier = Modifier.padding(end = 10.dp, top = 0.dp, bottom = 0.dp, start = 10.dp),
            color = ColorUtility.whiteColor
        )
        SelectTypeList(modifier = Modifier.size(60.dp,40.dp), couplingTypes, coupling){
            coupling = it
            edgeVM.onDispatch(TriggerEdgeIntent.SetCoupling(it))
        }
    }
}
