package home.custom

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import home.draw.widget.ChannelType
import home.right.bus.BusButtonView
import home.right.bus.BusIntent
import home.right.bus.BusVM
import home.right.math.MathIntent
import home.right.math.vm.MathManageVm
import home.right.reference.ReferenceIntent
import home.right.reference.ReferenceVm
import home.right.trigger.TriggerVm
import home.top.TopType

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent

import unnamed.MainVM

import utils.ColorUtility

@Composable
fun MultifunctionButtonView(openPop:(TopType)->Unit) {
    val mathManageVm by KoinJavaComponent.inject(MathManageVm::class.java)
    val mainVM by KoinJavaComponent.inject(MainVM::class.java)
    val referenceVm by KoinJavaComponent.inject(ReferenceVm::class.java)
  val triggerVM by  KoinJavaComponent.inject(TriggerVm::class.java)

    val busS1VM by KoinJavaComponent.inject<BusVM>(BusVM::class.java, qualifier = named ("Bus1"))
    val busS2VM by KoinJavaComponent.inject<BusVM>(BusVM::class.java, qualifier = named ("Bus2"))

    var mathDisplay by remember { mutableStateOf(false) }
    var mathStatus by remember { mutableStateOf(false) }
    var mathContent by remember { mutableStateOf("") }
    var mathHoriScale by remember { mutableStateOf("") }

    var refDisplay by remember { mutableStateOf(false) }
    var refStatus by remember { mutableStateOf(false) }

    var channelDisplay by remember { mutableStateOf(false) }
    var hasChannelSwitch by remember { mutableStateOf(false) }

    var refContent by remember { mutableStateOf("") }
    var refhoriScale by remember { mutableStateOf("") }

    var s1Display by remember { mutableStateOf(false) }
    var s1Status by remember { mutableStateOf(false) }

    var s2Display by remember { mutableStateOf(false) }
    var s2Status by remember { mutableStateOf(false) }

    // Starts from the view model's current bus type so the label has a value before the type flow
    // emits.
    var s1Type by remember { mutableStateOf(busS1VM.busType) }
    var s2Type by remember { mutableStateOf(busS2VM.busType) }
    // Runs once while this composable stays in composition; the collectors are cancelled when it
    // leaves.
    LaunchedEffect(Unit) {
        launch {

            mathManageVm.getMathDisplayFlow()
                .combine(mathManageVm.getMathIntFlow()) { it1, it2 -> Pair(it1, it2) }
                .collectLatest {
                    mathDisplay = it.first
                    mathContent = if (mathDisplay){
                        "${it.second.operation.first} ${it.second.operation.second} ${it.second.operation.third}"
                    }else{
                        ""
                    }
                }
        }
        launch {
            mainVM.showMathContentInfoFlow.collectLatest {
                mathStatus = it
            }
            mainVM.showRefContentInfoFlow.collectLatest {
                refStatus = it
            }
            mainVM.showCH1ContentInfoFlow.collectLatest {
                s1Status = it
            }
            mainVM.showCH2ContentInfoFlow.collectLatest {
                s2Status = it
            }
        }
        launch {
            referenceVm.getChannelSwitchFlow().combine(referenceVm.getRefSwitchFlow()) { it1, it2 ->
                Pair(it1, it2)
            }.collectLatest {
                channelDisplay = it.first
                refDisplay = it.second
                // With both switches on the text has four lines, two per trace; with one switch on
                // it has two lines; with neither it is empty, which hides it in REFLeftView.
                refContent = if (refDisplay&&channelDisplay) "S1\n1.302s\nS1\n1.332s"
                else if(channelDisplay){
                    "S1\n1.302s"
                } else if(refDisplay){
                    "S1\n1.332s"
                }
                else{""}
            }

            referenceVm.getHasChannelSwitchFlow().collectLatest {
                hasChannelSwitch = it
            }

            referenceVm.getChannelHorScaleLabelFlow().combine(referenceVm.getChannelVerScaleLabelFlow()
            ) { horSclae, verScale ->
                Pair(horSclae, verScale)
                } .collectLatest {

                }
        }

        launch {
            busS1VM.getSwitchFlow().combine(busS1VM.getBusTypeFlow()) { it1, it2 ->
                Pair(it1, it2)
            }.collectLatest {
                s1Display = it.first
                s1Type = it.second
            }
        }

        launch {
            busS2VM.getSwitchFlow().combine(busS2VM.getBusTypeFlow()) { it1, it2 ->
                Pair(it1, it2)
            }.collectLatest {
                s2Display = it.first
                s2Type = it.second
            }
        }

        // The Get intents ask the view models for current values; the results reach this view only
        // through the flows collected above.
        mathManageVm.onDispatch(MathIntent.GetMathDisplay)
        mathManageVm.onDispatch(MathIntent.GetVeritStr)
        mathManageVm.onDispatch(MathIntent.GetHoriStr)

        referenceVm.onDispatch(ReferenceIntent.GetChannelSwitch)
        referenceVm.onDispatch(ReferenceIntent.GetRefSwitch)
        referenceVm.onDispatch(ReferenceIntent.GetHasChannelSwitch)
        referenceVm.onDispatch(ReferenceIntent.GetChannelVerScaleLabel)
        referenceVm.onDispatch(ReferenceIntent.GetChannelHorScaleLabel)


        busS1VM.onDispatch(BusIntent.GetSwitch)
        busS2VM.onDispatch(BusIntent.GetSwitch)
    }
    Column (
        Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(ColorUtility.topBgColor),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.Start
    ){
        // chStatus is mathDisplay, so the math scale buttons and extra text appear only while math
        // is shown.
        REFView(Modifier.weight(1f),
            chStatus = mathDisplay,
            channelResource = ChannelResource.MATH,
            additionalInfo = mathContent,
            bottomMessage = mathHoriScale,
            channelOnClick = {
                if (mathDisplay){
                    // A second tap on an already open math button closes the pop and also switches
                    // math off; it does not just hide the pop.
                    if (!mathStatus){
                        // Opening one info pop clears the other status flags, so at most one of
                        // math, ref, S1 and S2 is marked open at a time.
                        openPop(TopType.MathInfoRightType)
                        refStatus =false
                        s1Status =false
                        s2Status =false
                        mathStatus = true
                    }else{
                        openPop(TopType.NullTopType)

                        mathStatus = false
                        mathDisplay = false
                        mathManageVm.onDispatch(MathIntent.SetMathDisplay(false))
                    }

                }else{
                    mathDisplay =true
                    openPop(TopType.NullTopType)
                    mathManageVm.onDispatch(MathIntent.SetMathDisplay(true))
                }
            },
            channelScaleAddClick = {
                mathManageVm.onDispatch(MathIntent.UpScale)
            },
            channelScaleMinusClick = {
                mathManageVm.onDispatch(MathIntent.DownScale)
            }
        )
        // The ref row is enabled by hasChannelSwitch, not by refDisplay, so its scale buttons show
        // whenever a channel can be switched.
        REFView(Modifier.weight(1f),
            chStatus = hasChannelSwitch,
            channelResource = ChannelResource.REF,
            additionalInfo = refContent,
            bottomMessage = refhoriScale,
            channelOnClick = {

                 if( !refDisplay&&!channelDisplay&&!refStatus){
                    openPop(TopType.RefInfoRightType)
                    refStatus =true
                     mathStatus =false
                     s1Status =false
                     s2Status =false
                }
                else if( !refDisplay&&!channelDisplay&&refStatus){
                    openPop(TopType.NullTopType)
                    refStatus =false
                }else if( !refDisplay&&channelDisplay&&!refStatus){
                    referenceVm.onDispatch(ReferenceIntent.SetRefSwitch(true))
                }else if(refDisplay&&channelDisplay&&!refStatus){
                    openPop(TopType.RefInfoRightType)
                    refStatus =true
                     mathStatus =false
                     s1Status =false
                     s2Status =false
                } else if(refDisplay&&channelDisplay&&refStatus){
                    openPop(TopType.NullTopType)
                    refStatus =false
                    referenceVm.onDispatch(ReferenceIntent.SetRefSwitch(false))
                }


                referenceVm.onDispatch(ReferenceIntent.GetChannelSwitch)
                referenceVm.onDispatch(ReferenceIntent.GetRefSwitch)
                referenceVm.onDispatch(ReferenceIntent.GetHasChannelSwitch)
            },
            channelScaleAddClick = {
                referenceVm.onDispatch(ReferenceIntent.refConvergeVertical)
            },
            channelScaleMinusClick = {
                referenceVm.onDispatch(ReferenceIntent.refExpandVertical)
            }
        )
        // The type name is passed only while the bus is shown; null otherwise.
        BusButtonView(Modifier.weight(1f),
            "-7.400V\n19.2k",
            "S1",
            spsBusColor = ChannelType.CH1.color,
            showCh = s1Display,
            channelTypeContent = if(s1Display)s1Type.name else null,
            channelOnClick = {
                if (s1Display){
                    if (!s1Status){
                        openPop(TopType.S1InfoRightType)
                        refStatus =false
                        mathStatus =false
                        s2Status =false
                        s1Status = true
                    }else{
                        openPop(TopType.NullTopType)

                        s1Status = false
                        s1Display = false
                        busS1VM.onDispatch(BusIntent.SetSwitch(false))
                        // The trigger view model's bus S1 switch is set together with the Bus1
                        // view model so both hold the same on/off value.
                        triggerVM.busS1VM.setSwitch(false)
                    }

                }else{
                    s1Display =true
                    openPop(TopType.NullTopType)
                    busS1VM.onDispatch(BusIntent.SetSwitch(true))
                    triggerVM.busS1VM.setSwitch(true)
                }
            }
        )
        BusButtonView(Modifier.weight(1f),
            "30.00mV\n19.2k",
            "S2",
            spsBusColor = ChannelType.CH4.color,
            showCh = s2Display,
            channelTypeContent = if(s2Display)s2Type.name else null,
            channelOnClick = {
                if (s2Display){
                    if (!s2Status){
                        openPop(TopType.S2InfoRightType)
                        refStatus =false
                        mathStatus =false
                        s1Status =false
                        s2Status = true
                    }else{
                        openPop(TopType.NullTopType)
                        s2Status = false
                        s2Display = false
                        busS2VM.onDispatch(BusIntent.SetSwitch(false))
                        // Same pairing as S1: the Bus2 switch and the trigger view model's bus S2
                        // switch are set together.
                        triggerVM.busS2VM.setSwitch(false)
                    }

                }else{
                    s2Display =true
                    openPop(TopType.NullTopType)
                    busS2VM.onDispatch(BusIntent.SetSwitch(true))
                    triggerVM.busS2VM.setSwitch(true)
                }
            }
        )
    }

}

@Composable
private fun  REFView(
    modifier : Modifier = Modifier,
    contentSize: TextUnit = 9.sp,
    chStatus:Boolean,
    channelResource: ChannelResource,
    additionalInfo: String,
    bottomMessage: String,
    channelOnClick: (Boolean) -> Unit,
    channelScaleAddClick: () -> Unit,
    channelScaleMinusClick: () -> Unit
){
    // Each of the four rows gets weight 1f from the caller, so they share the column height
    // equally.
    Row(modifier = modifier.fillMaxWidth().padding(
        vertical = 1.dp
    ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically){
        REFLeftView(
            contentSize = contentSize,
            chStatus = chStatus,
            channelResource = channelResource,
            additionalInfo = additionalInfo,
            bottomMessage = bottomMessage,
            onClick = channelOnClick
        )
        REFInfoButton(
            modifier = Modifier.fillMaxHeight().padding(horizontal = 2.dp),
            chStatus = chStatus,
            channelResource = channelResource,
            channelScaleAddClick = channelScaleAddClick,
            channelScaleMinusClick = channelScaleMinusClick
        )
    }
}

@Composable
private fun REFLeftView(
    modifier : Modifier = Modifier,
    contentSize: TextUnit = 14.sp,
    chStatus:Boolean,
    channelResource: ChannelResource,
    additionalInfo: String,
    bottomMessage: String,
    onClick: (Boolean) -> Unit
){

    // The column is 10dp taller than the clickable box so the bottom message fits beneath it.
    Column(modifier = modifier.size(55.dp,70.dp)
,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top){
        Box(modifier = modifier.size(55.dp,60.dp)
            .clickable { onClick(chStatus) },
            contentAlignment = Alignment.Center){
            Image(painter = painterResource("btn2_normal.9.png"),
                contentDescription = "background",
                modifier = modifier,
                contentScale = ContentScale.FillBounds)

            Box(modifier=Modifier.fillMaxHeight().fillMaxWidth(),
                contentAlignment = Alignment.Center){
                // The flag image is drawn only for resources that define one, pinned to the start
                // edge.
                if (channelResource.flagResource!=null){
                    Box(modifier=Modifier.fillMaxHeight().fillMaxWidth(),
                        contentAlignment = Alignment.CenterStart){
                        Image(painter = painterResource(channelResource.flagResource),
                            contentDescription = "background",
                            modifier = Modifier.padding(start = 5.dp, end = 7.dp).size(5.dp,30.dp),
                            contentScale = ContentScale.FillBounds)
                    }
                }

                Column( verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally){
                    Row(horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically){
                        Text(text = channelResource.name,
                            color = ColorUtility.whiteColor,
                            textAlign= TextAlign.Center,
                            style = TextStyle(
                                fontSize = contentSize
                            )
                        )
                    }
                    // Extra text needs both a non-empty string and chStatus; an empty string alone
                    // hides it even when the channel is on.
                    if (additionalInfo != ""&& chStatus){
                        Text(text = additionalInfo,
                            color = ColorUtility.whiteColor,
                            textAlign= TextAlign.Center,
                            style = TextStyle(
                                fontSize = contentSize
                            )
                        )
                    }
                }
            }
        }
        // Same rule as the extra text: non-empty and chStatus.
        if (bottomMessage != ""&& chStatus){
            Text(text = bottomMessage,
                color = ColorUtility.whiteColor,
                textAlign= TextAlign.Center,
                style = TextStyle(
                    fontSize = contentSize
                )
            )
        }

    }
}

@Composable
private fun REFInfoButton(
    modifier: Modifier = Modifier,
    chStatus: Boolean,
    channelResource: ChannelResource,
    channelScaleAddClick: () -> Unit,
    channelScaleMinusClick: () -> Unit
) {
    // When the channel is off no layout is emitted, so the row holds only the left view.
    if (!chStatus) return
    Box(modifier = modifier,
        contentAlignment = Alignment.Center){
        Image(painter = painterResource("btn_normal.9.png"),
            contentDescription = "background",
            modifier = modifier,
            contentScale = ContentScale.FillBounds)
        Column(modifier = modifier,
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally){
            // The top and bottom painters must be non-null for every resource shown with chStatus
            // true, or this throws.
            Image(painter = painterResource(channelResource.painterTopResource!!),
                contentDescription = "background",
                modifier = Modifier.clickable { channelScaleAddClick() })
            // Fixed 15dp gap between the up and down scale images.
            Spacer(Modifier.height(15.dp))
            Image(painter = painterResource(channelResource.painterBottomResource!!),
                contentDescription = "background",
                modifier = Modifier.clickable { channelScaleMinusClick() })
        }

    }
}
