/*
 * Composable panel where the user picks a car type, then a motive item, then an alt option, and
 * runs the resulting channel setup. Picks are saved in PreferencesUtility under keys built from
 * the car type's AutoMotiveType name. Each pick dispatches intents to AutoMotiveVm, whose
 * viewEvents replies refill the snapshot-state lists shown here. Running the setup closes the main
 * dialog and sends Execute with the current motive and alt indices.
 */
package home.top.autoMotive

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brinodex.appstore.utils.collect_new
import com.brinodex.vds.launch.automotive.ChannelConfig
import home.custom.TopFunctionSelectList
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.inject
import unnamed.MainIntent
import unnamed.MainVM
import utils.ColorUtility
import utils.Constant
import utils.PreferencesUtility

@Composable
fun AutoMotiveView(modifier: Modifier = Modifier) {
    val mainVM: MainVM by inject(MainVM::class.java)
    val autoMotiveVm: AutoMotiveVm by inject(AutoMotiveVm::class.java)
    // Restored from the Constant.carType preference, default 0, and used as an index into
    // AutoMotiveType.values(), so a stored value outside the enum's range would throw here.
    var carTypeIndex by remember { mutableStateOf(PreferencesUtility.getInt(Constant.carType,0)) }
    val carTypeData  = remember { mutableStateListOf<String>() }
    val motiveItemData  = remember { mutableStateListOf<String>() }
    var spanCount by remember { mutableStateOf(5) }
    val altData  = remember { mutableStateListOf<String>() }
    // The motive index is saved per car type under the enum constant's name. remember reads it
    // only on first composition; after that the click handlers set it directly.
    var motiveItemIndex by remember { mutableStateOf(PreferencesUtility.getInt(AutoMotiveType.values()[carTypeIndex].name,0)) }
    // Starts at 0 on first composition, even though a car-type click restores the saved alt index
    // for that type.
    var altIndex by remember { mutableStateOf(0) }
    // Not wrapped in remember, so this list of four image names is rebuilt on every recomposition
    // before it goes to HintList.
    val imgs = arrayListOf("auto_motive_ch1.png","auto_motive_ch2.png","auto_motive_ch3.png","auto_motive_ch4.png")
    val channelData  = remember { mutableStateListOf<ChannelConfig>() }
    var hintData by remember { mutableStateOf("") }

    // With a Unit key this runs once while the composable stays in composition. The collector is a
    // child coroutine, so it keeps receiving events while the intents below go out, and it is
    // cancelled when the view leaves.
    LaunchedEffect(Unit) {
        launch {
            autoMotiveVm.viewEvents.collect_new {
                when(it) {
                    is AutoMotiveEvent.UpdateTabData->{
                        // Each list event replaces the whole contents (clear then addAll) instead
                        // of merging, so the lists never carry stale entries across selections.
                        carTypeData.clear()
                        carTypeData.addAll(it.data)
                    }
                    is AutoMotiveEvent.UpdateMotiveItemData->{
                        motiveItemData.clear()
                        motiveItemData.addAll(it.data)
                    }

                    is AutoMotiveEvent.UpdateAltData->{
                        altData.clear()
                        altData.addAll(it.data)

                    }

                    is AutoMotiveEvent.UpdateItemsPerLine -> {
                        // Used as the column count that ItenList gets as its span.
                        spanCount = it.index
                    }
                    is AutoMotiveEvent.UpdateChannelSelect->{
                        channelData.clear()
                        channelData.addAll(it.data)
                    }

                    is AutoMotiveEvent.UpdateGuideText->{
                        // A null guide text becomes an empty string, so HintList always receives a
                        // non-null value.
                        if(it.data!=null) hintData = it.data else hintData = ""
                    }
                }
            }
        }
        // Tabs and layout load first, then motive items. Alt, channel and guide requests use the
        // restored motive index with alt 0.
        autoMotiveVm.onDispatch(AutoMotiveIntent.GetTabData)
        autoMotiveVm.onDispatch(AutoMotiveIntent.GetItemsPerLine)
        autoMotiveVm.onDispatch(AutoMotiveIntent.GetMotiveItemData)
        autoMotiveVm.onDispatch(AutoMotiveIntent.GetAltData(motiveItemIndex))
        autoMotiveVm.onDispatch(AutoMotiveIntent.GetChannelSelect(motiveItemIndex,altIndex ))
        autoMotiveVm.onDispatch(AutoMotiveIntent.GetGuideText(motiveItemIndex,altIndex ))
    }

    Column(
        modifier = modifier
            .background(ColorUtility.topBgColor)
            .border(1.dp, ColorUtility.borderColor)
            .clickable {},
    ) {
            // The items are copied into a plain ArrayList snapshot. A tab click saves the type,
            // reloads that type's saved motive and alt indices, and re-requests everything except
            // tab data. For example, choosing tab 2 reads the keys values()[2].name and
            // values()[2].name plus Constant.carAltType.
            TopFunctionSelectList(
                modifier = Modifier
                    .size(100.dp,50.dp),
                items = ArrayList(carTypeData),
                defaultCurrentIndex = carTypeIndex,
                onClick = {
                    PreferencesUtility.putInt(Constant.carType,it)
                    carTypeIndex = it
                    motiveItemIndex = PreferencesUtility.getInt(AutoMotiveType.values()[carTypeIndex].name,0)
                    altIndex = PreferencesUtility.getInt(AutoMotiveType.values()[carTypeIndex].name+ Constant.carAltType,0)
                    autoMotiveVm.onDispatch(AutoMotiveIntent.GetItemsPerLine)
                    autoMotiveVm.onDispatch(AutoMotiveIntent.GetMotiveItemData)
                    autoMotiveVm.onDispatch(AutoMotiveIntent.GetAltData(motiveItemIndex))
                    autoMotiveVm.onDispatch(AutoMotiveIntent.GetChannelSelect(motiveItemIndex,altIndex ))
                    autoMotiveVm.onDispatch(AutoMotiveIntent.GetGuideText(motiveItemIndex,altIndex ))

                })

        // One-dp horizontal divider between the tabs and the content row.
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(ColorUtility.borderColor))

        // The row has a fixed height of 300dp. Weights of 4 and 1 split the width beside the 1dp
        // divider, so the item and alt column gets four fifths.
        Row(modifier = Modifier.height(300.dp)) {
            Column(modifier = Modifier.weight(4f)) {
                Box(modifier = Modifier.weight(1f)){
                // Picking an item saves it for the current car type and resets alt to 0. The saved
                // alt index is reset to 0 as well.
                ItenList(
                    items = motiveItemData,
                    defaultCurrentIndex = motiveItemIndex,
                    spanCount,
                    onClick = {
                        PreferencesUtility.putInt(AutoMotiveType.values()[carTypeIndex].name,it)
                        PreferencesUtility.putInt(AutoMotiveType.values()[carTypeIndex].name+ Constant.carAltType,0)
                        motiveItemIndex = it
                        altIndex = 0
                        autoMotiveVm.onDispatch(AutoMotiveIntent.GetAltData(motiveItemIndex))
                        autoMotiveVm.onDispatch(AutoMotiveIntent.GetChannelSelect(motiveItemIndex,altIndex ))
                        autoMotiveVm.onDispatch(AutoMotiveIntent.GetGuideText(motiveItemIndex,altIndex ))
                    })
                }
                // An alt pick is saved under the car type name plus Constant.carAltType. Only
                // channel and guide data are requested again, because the alt list itself does not
                // change.
                AltList(
                    items = altData,
                    defaultCurrentIndex = altIndex,
                    onClick = {
                        PreferencesUtility.putInt(AutoMotiveType.values()[carTypeIndex].name+ Constant.carAltType,it)
                        altIndex = it
                        autoMotiveVm.onDispatch(AutoMotiveIntent.GetChannelSelect(motiveItemIndex,altIndex ))
                        autoMotiveVm.onDispatch(AutoMotiveIntent.GetGuideText(motiveItemIndex,altIndex ))
                    }
                )
            }
            Box(modifier = Modifier.fillMaxHeight().width(1.dp).background(ColorUtility.borderColor))
            Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
               // A click first closes the main dialog, then dispatches Execute with the motive and
               // alt indices that are current at that moment.
               HintList(
                   items = channelData,
                   imgs = imgs,
                   hintData = hintData,
                   onClick = {
                       mainVM.onDispatch(MainIntent.CloseDialog)
                       autoMotiveVm.onDispatch(AutoMotiveIntent.Execute(motiveItemIndex,altIndex ))
                   })
            }
        }

    }
}
