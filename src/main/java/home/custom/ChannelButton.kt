/*
 * Draws a column of four toggle buttons for math, reference and the two serial buses S1 and S2,
 * each with a label and either scale arrows or a decode summary. Button state lives in remembered
 * mutable states that three sources fill: view model event collectors launched once, a
 * subscription to decode changes on the runtime scope, and the click handlers, which set local
 * flags directly. Each channel has a display flag, meaning the channel is on, and a status flag,
 * meaning its info pop is open. Clicks send intents to the injected view models and open or close
 * the pop through the caller's openPop callback.
 */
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
import androidx.compose.runtime.DisposableEffect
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

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.IScopeDecodeConfig
import com.brinodex.instr.scope.trigger.VoltageLevel2

import home.RuntimeConfig
import home.custom.radixKeyboard.valueLToValueStrAndUnitIndex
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

import kotlinx.coroutines.launch

import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent

import unnamed.MainVM

import utils.ColorUtility

/**
 * Passing TopType.NullTopType to openPop is how every handler here closes the pop. The view models
 * come from Koin as Lazy values: the Lazy objects go to the observer functions, and the delegated
 * properties are used for dispatch.
 */
@Composable
fun MultifunctionButtonView(openPop:(TopType)->Unit) {
    val mathManageVmLazy = KoinJavaComponent.inject<MathManageVm>(MathManageVm::class.java)
    val mathManageVm by mathManageVmLazy
    val mainVMLazy = KoinJavaComponent.inject<MainVM>(MainVM::class.java)
    val referenceVmLazy = KoinJavaComponent.inject<ReferenceVm>(ReferenceVm::class.java)
    val referenceVm by referenceVmLazy
  val triggerVM by  KoinJavaComponent.inject<TriggerVm>(TriggerVm::class.java)

    // Both buses use the BusVM type, so the Bus1 and Bus2 qualifiers are what keep S1 and S2 on
    // separate instances.
    val busS1VMLazy = KoinJavaComponent.inject<BusVM>(BusVM::class.java, qualifier = named ("Bus1"))
    val busS1VM by busS1VMLazy
    val busS2VMLazy = KoinJavaComponent.inject<BusVM>(BusVM::class.java, qualifier = named ("Bus2"))
    val busS2VM by busS2VMLazy

    // The State objects are kept apart from their delegates because the collectors need the State
    // objects themselves to write into; the delegates only read or set the value here.
    val mathDisplayState = remember { mutableStateOf(false) }
    var mathDisplay by mathDisplayState
    val mathStatusState = remember { mutableStateOf(false) }
    var mathStatus by mathStatusState
    val mathContentState = remember { mutableStateOf("") }
    val mathContent by mathContentState
    val mathHoriScaleState = remember { mutableStateOf("") }
    val mathHoriScale by mathHoriScaleState

    val refDisplayState = remember { mutableStateOf(false) }
    val refDisplay by refDisplayState
    val refStatusState = remember { mutableStateOf(false) }
    var refStatus by refStatusState

    val channelDisplayState = remember { mutableStateOf(false) }
    val channelDisplay by channelDisplayState
    val hasChannelSwitchState = remember { mutableStateOf(false) }
    val hasChannelSwitch by hasChannelSwitchState

    val refContentState = remember { mutableStateOf("") }
    val refContent by refContentState
    val refhoriScaleState = remember { mutableStateOf("") }
    val refhoriScale by refhoriScaleState

    val s1DisplayState = remember { mutableStateOf(false) }
    var s1Display by s1DisplayState
    val s1StatusState = remember { mutableStateOf(false) }
    var s1Status by s1StatusState

    val s2DisplayState = remember { mutableStateOf(false) }
    var s2Display by s2DisplayState
    val s2StatusState = remember { mutableStateOf(false) }
    var s2Status by s2StatusState

    // Starts from the view model's current bus type so the label has a value before an event
    // arrives.
    val s1TypeState = remember { mutableStateOf(busS1VM.busType) }
    val s1Type by s1TypeState
    val s2TypeState = remember { mutableStateOf(busS2VM.busType) }
    val s2Type by s2TypeState

    // Level and baud of each bus, read again on every decode change.
    val s1Content = remember { mutableStateOf("") }
    val s2Content = remember { mutableStateOf("") }
    // With the key Unit this runs once per entry into composition. The first refresh fills both
    // texts before any change event fires, and onDispose removes the listener so it no longer
    // writes into states of a composable that has left.
    DisposableEffect(Unit) {
        val scope = RuntimeConfig.scope
        fun refresh() {
            // Both buses look up their threshold in the same shared levels list, each by its own
            // source index.
            s1Content.value = busContent(scope.decode.s1, scope.decode.levels)
            s2Content.value = busContent(scope.decode.s2, scope.decode.levels)
        }
        refresh()
        val subscription = scope.subscribeDecodeChanged { refresh() }
        onDispose { subscription.unsubscribe() }
    }
    // Runs once while this composable stays in composition; the collectors are cancelled when it
    // leaves.
    LaunchedEffect(Unit) {
        launch {
            observeMathEvents(mathManageVmLazy, mathContentState, mathHoriScaleState, mathDisplayState)
        }
        launch {
            observeMainEvents(mainVMLazy, mathStatusState, refStatusState, s1StatusState, s2StatusState)
        }
        launch {
            observeReferenceEvents(
                referenceVmLazy, channelDisplayState, refDisplayState, hasChannelSwitchState,
                refContentState, refhoriScaleState
            )
        }
        launch {
            // Each bus collector gets both display states, not just its own, so events from one
            // bus view model can write the other bus's display flag.
            collectS1ViewEvents(busS1VMLazy, s1DisplayState, s2DisplayState, s1TypeState)
        }
        launch {
            collectS2ViewEvents(busS2VMLazy, s1DisplayState, s2DisplayState, s2TypeState)
        }

        // The Get intents ask the view models for current values; the results reach this view only
        // through the collectors above.
        mathManageVm.onDispatch(MathIntent.GetMathDisplay)
        mathManageVm.onDispatch(MathIntent.GetVeritStr)
        mathManageVm.onDispatch(MathIntent.GetHoriStr)

        referenceVm.onDispatch(ReferenceIntent.GetChannelSwitch)
        referenceVm.onDispatch(ReferenceIntent.GetRefSwitch)
        referenceVm.onDispatch(ReferenceIntent.GetHasChannelSwitch)
        referenceVm.onDispatch(ReferenceIntent.GetChannelVerScaleLabel)
        referenceVm.onDispatch(ReferenceIntent.GetChannelHorScaleLabel)


        // Only the switch state is requested for the buses; the type label starts from the view
        // model's busType read at first composition.
        busS1VM.onDispatch(BusIntent.GetSwitch)
        busS2VM.onDispatch(BusIntent.GetSwitch)
    }
    // SpaceEvenly together with weight 1f on every child gives the four rows equal heights.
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
                        // S1 and S2 are cleared here too, so opening the math pop also drops the
                        // bus status flags.
                        refStatus =false
                        s1Status =false
                        s2Status =false
                        mathStatus = true
                    }else{
                        // This is the third tap of the cycle: a tap turns math on, the next opens
                        // its pop, and the next closes the pop and turns math off.
                        openPop(TopType.NullTopType)

                        mathStatus = false
                        mathDisplay = false
                        // The local flags are cleared before the dispatch, so the row collapses at
                        // once and does not wait for an event from the math view model.
                        mathManageVm.onDispatch(MathIntent.SetMathDisplay(false))
                    }

                }else{
                    // When math is off, the first tap only turns it on and closes whatever pop is
                    // open; it does not open the math pop.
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
                    // The branch is chosen from the triple (refDisplay, channelDisplay,
                    // refStatus). Two combinations have no branch: ref on with the channel off,
                    // and ref off with the channel on and the pop marked open. Those taps change
                    // no local flag and only send the three Get intents below.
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
                    // refDisplay is never set locally; it changes only when the reference
                    // collector reports the new switch. So after this tap the next one lands in
                    // the (true, true, false) branch and opens the pop, provided the event has
                    // arrived by then.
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
                    // The pop is closed and the reference switch turned off in the same tap; the
                    // Get intents after the if chain then fetch the new switch values.
                    referenceVm.onDispatch(ReferenceIntent.SetRefSwitch(false))
                }


                referenceVm.onDispatch(ReferenceIntent.GetChannelSwitch)
                referenceVm.onDispatch(ReferenceIntent.GetRefSwitch)
                referenceVm.onDispatch(ReferenceIntent.GetHasChannelSwitch)
            },
            channelScaleAddClick = {
                referenceVm.onDispatch(ReferenceIntent.refExpandVertical)
            },
            channelScaleMinusClick = {
                referenceVm.onDispatch(ReferenceIntent.refConvergeVertical)
            }
        )
        // The type name is passed only while the bus is shown; null otherwise.
        BusButtonView(Modifier.weight(1f),
            s1Content.value,
            "S1",
            spsBusColor = ChannelType.CH1.color,
            showCh = s1Display,
            channelTypeContent = if(s1Display)s1Type.name else null,
            channelOnClick = {
                if (s1Display){
                    // The S1 cycle works like the math one: off, on, pop open, then off again.
                    // Opening the S1 pop clears the ref, math and S2 status flags.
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
                        // s1Display is cleared before the intent, so the type label becomes null
                        // at once.
                        busS1VM.onDispatch(BusIntent.SetSwitch(false))
                        // The trigger view model's bus S1 switch is set together with the Bus1
                        // view model so both hold the same on/off value.
                        triggerVM.busS1VM.setSwitch(false)
                    }

                }else{
                    // Turning the bus on closes any open pop without opening S1's own.
                    s1Display =true
                    openPop(TopType.NullTopType)
                    busS1VM.onDispatch(BusIntent.SetSwitch(true))
                    triggerVM.busS1VM.setSwitch(true)
                }
            }
        )
        // S2 uses the CH4 colour, where S1 uses CH1.
        BusButtonView(Modifier.weight(1f),
            s2Content.value,
            "S2",
            spsBusColor = ChannelType.CH4.color,
            showCh = s2Display,
            channelTypeContent = if(s2Display)s2Type.name else null,
            channelOnClick = {
                if (s2Display){
                    // Same cycle as S1: the second tap opens the S2 pop and clears the ref, math
                    // and S1 status flags.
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
                    // The local flag, the Bus2 view model and the trigger's bus S2 are all
                    // switched on in one tap.
                    s2Display =true
                    openPop(TopType.NullTopType)
                    busS2VM.onDispatch(BusIntent.SetSwitch(true))
                    triggerVM.busS2VM.setSwitch(true)
                }
            }
        )
    }

}

/**
 * Lays out one math or ref row: the clickable label on the left and the scale arrows beside it.
 * contentSize is passed down, so its 9.sp default replaces REFLeftView's 14.sp default. The
 * lambdas the caller passes ignore the Boolean they receive.
 */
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
        // The left view gets the caller's click handler, and the handler receives the chStatus
        // value that was current when this row was composed.
        REFLeftView(
            contentSize = contentSize,
            chStatus = chStatus,
            channelResource = channelResource,
            additionalInfo = additionalInfo,
            bottomMessage = bottomMessage,
            onClick = channelOnClick
        )
        // Here fillMaxHeight fills the row height, which is set by the 70dp left column.
        REFInfoButton(
            modifier = Modifier.fillMaxHeight().padding(horizontal = 2.dp),
            chStatus = chStatus,
            channelResource = channelResource,
            channelScaleAddClick = channelScaleAddClick,
            channelScaleMinusClick = channelScaleMinusClick
        )
    }
}

/**
 * Draws the label button: a stretched background image, an optional flag at the start edge, the
 * name with optional extra text, and a bottom message under the button. The same modifier is
 * applied to the column, the inner box and the background image, so anything a caller passes
 * applies at each of those levels.
 */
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
        // A click anywhere in the 55 by 60 dp box, including over the text, goes to onClick.
        Box(modifier = modifier.size(55.dp,60.dp)
            .clickable { onClick(chStatus) },
            contentAlignment = Alignment.Center){
            // FillBounds stretches the nine-patch file as a plain bitmap to the box size.
            Image(painter = painterResource("btn2_normal.9.png"),
                contentDescription = "background",
                modifier = modifier,
                contentScale = ContentScale.FillBounds)

            // This full-size box layers the flag and the text over the background image.
            Box(modifier=Modifier.fillMaxHeight().fillMaxWidth(),
                contentAlignment = Alignment.Center){
                // The flag image is drawn only for resources that define one, pinned to the start
                // edge.
                if (channelResource.flagResource!=null){
                    Box(modifier=Modifier.fillMaxHeight().fillMaxWidth(),
                        contentAlignment = Alignment.CenterStart){
                        // The flag is drawn at 5 by 30 dp, with 5dp padding before it and 7dp
                        // after.
                        Image(painter = painterResource(channelResource.flagResource),
                            contentDescription = "background",
                            modifier = Modifier.padding(start = 5.dp, end = 7.dp).size(5.dp,30.dp),
                            contentScale = ContentScale.FillBounds)
                    }
                }

                // The name and extra text are centred as one column, so the extra text sits
                // directly under the name.
                Column( verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally){
                    Row(horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically){
                        // The label text is the resource's name, shown at contentSize.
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
                        // The extra text uses the same size and colour as the label.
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
            // This text sits below the 60dp box, in the last 10dp of the column.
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

/**
 * Draws the up and down scale images for a row that is on. A tap on the top image calls
 * channelScaleAddClick, and a tap on the bottom image calls channelScaleMinusClick.
 */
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
    // The caller's fillMaxHeight and horizontal padding are reused for the box, its background
    // image and the column inside it.
    Box(modifier = modifier,
        contentAlignment = Alignment.Center){
        // This background stretches the same way as the label's background, only with a different
        // nine-patch file.
        Image(painter = painterResource("btn_normal.9.png"),
            contentDescription = "background",
            modifier = modifier,
            contentScale = ContentScale.FillBounds)
        // SpaceEvenly spreads whatever height remains around the two arrows and the fixed spacer.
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
            // Only the image itself is clickable; taps on the spacer or the padding do nothing.
            Image(painter = painterResource(channelResource.painterBottomResource!!),
                contentDescription = "background",
                modifier = Modifier.clickable { channelScaleMinusClick() })
        }

    }
}

/**
 * The side box of a bus row: the bus threshold on its source channel and the baud rate, e.g.
 * "-7.400V" over "19.2k".
 */
private fun busContent(bus: IScopeDecodeConfig, levels: List<VoltageLevel2>): String {
    // If sourceCurrent is outside the levels list, the level becomes an empty string and the
    // result starts with the newline.
    val level = levels.getOrNull(bus.sourceCurrent)?.pixToPVolt() ?: ""
    // Every bus type other than CAN takes the LIN baud value.
    val baud = if (bus.type == BusType.CAN) bus.can.baudValue else bus.lin.baudValue
    // valueLToValueStrAndUnitIndex splits the baud into a number string and a unit index; indices
    // 0, 1 and 2 map to no suffix, k and M, and any other index throws here.
    val (value, unit) = valueLToValueStrAndUnitIndex(baud)
    // Only a trailing ".0" is removed. For example, a value of "500.0" with index 1 gives "500k",
    // while "19.2" with index 1 stays "19.2k".
    return level + "\n" + value.removeSuffix(".0") + listOf("", "k", "M")[unit]
}
