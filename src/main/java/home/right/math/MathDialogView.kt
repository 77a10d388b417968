/*
 * Builds the right-hand math panel in Compose. The panel switches between a two-source arithmetic
 * view (DoubleWave) and an FFT settings view, and ends with a vertical-mode selector. Every
 * control only dispatches a MathIntent to the MathManageVm provided by Koin. The selections on
 * screen come from remembered states, and in this file those states are handed only to the
 * collect...Events helpers, so the UI shows what the view model reports back. Each composable
 * starts its collector in a LaunchedEffect and then dispatches the matching Get intents; until a
 * reply arrives, the states keep their initial defaults.
 */
package home.right.math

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
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import home.custom.DefaultBotton
import home.custom.SelectTypeList
import home.draw.widget.ChannelType
import home.right.math.vm.MATHTYPE
import home.right.math.vm.MathManageVm
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import utils.ColorUtility
import utils.LocalizationManager

/**
 * 数学运算对话框
 */
@Composable
fun MathDialogView(modifier: Modifier = Modifier) {
    // Labels for the vertical-mode selector. basis picks an entry by position, so its initial 1
    // shows the mathZero label until the view model reports the mode.
    val basisTypes = arrayListOf(LocalizationManager.getString("mathCenter"),
        LocalizationManager.getString("mathZero"))
    // Kept as a State object as well as delegated, so collectMathDialogViewEvents can write it
    // while this composable reads basis and type.
    val basisState = remember {
        mutableStateOf(1)
    }
    var basis by basisState
    // Starts at FFT, so the FFT view is shown before the reply to GetMathType arrives.
    val typeState = remember {
        mutableStateOf(MATHTYPE.FFT)
    }
    var type by typeState

    // inject returns a Lazy, so the view model is resolved on the first access of vm. The Lazy
    // itself is what the collectors receive.
    val vmLazy: Lazy<MathManageVm> = KoinJavaComponent.inject(MathManageVm::class.java)
    val vm: MathManageVm by vmLazy


    // Keyed on Unit, the effect runs once when the dialog enters composition and is cancelled,
    // with its child collector, when the dialog leaves. The collector runs as a child coroutine so
    // the effect goes on to the two Get dispatches instead of suspending on the collection.
    LaunchedEffect(Unit) {
        // Keep the selected math type and vertical mode in sync with the view model
        launch {
            collectMathDialogViewEvents(vmLazy, typeState, basisState)
        }

        vm.onDispatch(MathIntent.GetMathType)
        vm.onDispatch(MathIntent.GetVeriMode)
    }

    // Alignment.End pins the 280 dp panel to the right edge of the available width.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        // The empty click handler makes the panel consume taps on its blank areas, so they do not
        // reach whatever lies behind it.
        Column(
            modifier = Modifier
                .padding(bottom = 12.dp)
                .fillMaxHeight()
                .width(280.dp)
                .background(color = ColorUtility.channelInfoBgColor)
                .border(1.dp, ColorUtility.borderColor)
                .clickable(onClick = {}),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tapping this header only requests MATH mode; type changes once the view model's
            // reply reaches typeState. While MATH is selected, the border takes the background
            // colour and so is not visible.
            Text(text = LocalizationManager.getString("mathDoubleWave"), modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, if(type == MATHTYPE.MATH){
                    ColorUtility.channelInfoBgColor}else{
                    ColorUtility.borderColor})
                .clickable(onClick = {
                    vm.onDispatch(MathIntent.SetMathType(MATHTYPE.MATH))
                }), color = ColorUtility.whiteColor, textAlign = TextAlign.Center)
            // The child weights in this column add up to 10 in both modes. MATH gives DoubleWave
            // 5, the filler row 4 and the footer 1; FFT gives the FFT view 9 and the footer 1.
            if(type == MATHTYPE.MATH){
                DoubleWave(Modifier.fillMaxWidth().weight(5f))
            }
            Divider(
                modifier = Modifier.padding(vertical = 1.dp), color = ColorUtility.borderColor,
                thickness = 1.dp
            )
            Text(text = LocalizationManager.getString("mathFft"), modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = {
                    vm.onDispatch(MathIntent.SetMathType(MATHTYPE.FFT))
                }), color = ColorUtility.whiteColor, textAlign = TextAlign.Center)

            if(type == MATHTYPE.FFT){
                FFT(Modifier.fillMaxWidth().weight(9f))
            }else {
                // In MATH mode the FFT header stays visible as a tab. This divider and an empty
                // weight-4 row take up part of the height the FFT view would otherwise use.
                Divider(
                    modifier = Modifier.padding(vertical = 1.dp), color = ColorUtility.borderColor,
                    thickness = 1.dp
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(4f)
                        .padding(horizontal = 5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {

                }
            }
            Divider(color = ColorUtility.borderColor, thickness = 1.dp)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = LocalizationManager.getString("mathVertical"),
                    color = ColorUtility.whiteColor,
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontSize = 13.sp
                    )
                )
                // The selected value is forwarded unchanged as the vertical mode. The highlighted
                // entry stays at basis until the view model answers.
                SelectTypeList(
                    Modifier.size(75.dp, 40.dp),
                    basisTypes,
                    basis
                ) {
                    vm.onDispatch(MathIntent.SetVeriMode(it))
                }
            }
        }
    }
}


/**
 * Lays out three columns: first source, operator and second source. Each button sends its index,
 * and the highlights come from states that collectDoubleWaveEvents updates.
 */
@Composable
private fun DoubleWave(modifier: Modifier = Modifier){
    // The operator index sent by SetSign and compared with operation: 0 is +, 1 is -, 2 is * and 3
    // is /.
    val mathOperation = arrayOf("+", "-", "*", "/")

    // The defaults CH1, CH2 and operator 0 apply until the replies to the three Get intents
    // arrive.
    val source1State = remember{mutableStateOf(ChannelType.CH1)}
    val source1 by source1State
    val source2State = remember { mutableStateOf(ChannelType.CH2) }
    val source2 by source2State
    val operationState = remember { mutableStateOf(0) }
    val operation by operationState

    val vmLazy: Lazy<MathManageVm> = KoinJavaComponent.inject(MathManageVm::class.java)
    val vm: MathManageVm by vmLazy

    LaunchedEffect(Unit) {
        // Keep both sources and the operator in sync with the view model
        launch {
            collectDoubleWaveEvents(vmLazy, source1State, source2State, operationState)
        }

        vm.onDispatch(MathIntent.GetFactor1)
        vm.onDispatch(MathIntent.GetFactor2)
        vm.onDispatch(MathIntent.GetSign)
    }

    Row(
        modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = LocalizationManager.getString("mathSource1"),
                color = ColorUtility.whiteColor,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 13.sp
                )
            )

            // Uses the first four ChannelType entries by position, so ChannelType needs at least
            // four entries. The button for i sends i as factor1 and is highlighted when source1
            // equals ChannelType.values()[i].
            for (i in 0..3) {

                DefaultBotton(
                    Modifier
                        .size(65.dp, 45.dp)
                        .padding(top = 5.dp),
                    ChannelType.values()[i].name,
                    13.sp,
                    selected = source1 == ChannelType.values()[i],
                ) {
                    // The highlight follows factor1 from the view model, not this click.
                    vm.onDispatch(MathIntent.SetFactor1(i))
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // selected compares the state with the button's index, so a reported sign outside 0..3
            // highlights no operator.
            mathOperation.forEachIndexed { index, element ->
                DefaultBotton(
                    Modifier
                        .size(65.dp, 45.dp)
                        .padding(top = 5.dp),
                    element,
                    selected = operation == index,
                ) {
                    vm.onDispatch(MathIntent.SetSign(index))
                }
            }

        }

        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = LocalizationManager.getString("mathSource2"),
                color = ColorUtility.whiteColor,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 13.sp
                )
            )

            // Mirrors the source1 column, but compares against source2 and sends SetFactor2.
            for (i in 0..3) {

                DefaultBotton(
                    Modifier
                        .size(65.dp, 45.dp)
                        .padding(top = 5.dp),
                    ChannelType.values()[i].name,
                    13.sp,
                    selected = source2 == ChannelType.values()[i],
                ) {
                    vm.onDispatch(MathIntent.SetFactor2(i))
                }
            }
        }
    }
}

/**
 * Shows the FFT settings: output format, source channel and window. Each choice is dispatched by
 * index, and the highlights follow fftState, sourceState and windowState, which collectFftEvents
 * updates.
 */
@Composable
private fun FFT(modifier: Modifier = Modifier){

    val vmLazy: Lazy<MathManageVm> = KoinJavaComponent.inject(MathManageVm::class.java)
    val vm: MathManageVm by vmLazy
    // Index 0 is the linear format and 1 the dB format; fft selects the entry by position, and
    // SetFormat receives the chosen value.
    val fftTypes = arrayListOf(
        LocalizationManager.getString("fftLine"),
        LocalizationManager.getString("fftDB")
    )

    // The order must line up with the window index sent by SetWindow(i), because the loop below
    // labels button i with windowTypes[i]: FFTPlugin applies wndType[2 * i], ordered Rectangle,
    // Hanning, Hamming, Blackman.
    val windowTypes = arrayListOf(
        LocalizationManager.getString("fftRectangle"),
        LocalizationManager.getString("fftHanning"),
        LocalizationManager.getString("fftHamming"),
        LocalizationManager.getString("fftBlackman"))

    // All three states start at index 0, meaning the first format, CH1 and the first window, until
    // the view model reports the current settings.
    val fftState = remember{
        mutableStateOf(0)
    }
    val fft by fftState

    val sourceState = remember{
        mutableStateOf(ChannelType.CH1)
    }
    val source by sourceState

    val windowState = remember{
        mutableStateOf(0)
    }
    val window by windowState

    // Same order as the other views: start the collector first, then request format, source and
    // window.
    LaunchedEffect(Unit) {
        // Keep format, source and window in sync with the view model
        launch {
            collectFftEvents(vmLazy, fftState, sourceState, windowState)
        }

        vm.onDispatch(MathIntent.GetFormat)
        vm.onDispatch(MathIntent.GetSource)
        vm.onDispatch(MathIntent.GetWindow)
    }

    // The row weights 1, 2, 2 and 2 split the height the caller's modifier allows into sevenths.
    // The format row gets 1/7, each other row gets 2/7, and the last row is left empty.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(text = LocalizationManager.getString("mathFft"), color = ColorUtility.whiteColor, style = TextStyle(
                fontSize = 13.sp
            ))
            SelectTypeList(
                Modifier.size(75.dp, 40.dp),
                fftTypes,
                fft ) {
                vm.onDispatch(MathIntent.SetFormat(it))
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(2f)
                .padding(horizontal = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(text = LocalizationManager.getString("mathSource"), color = ColorUtility.whiteColor, style = TextStyle(
                fontSize = 13.sp
            ))

            // maxItemsInEachRow = 2 lays the four buttons out as a 2 by 2 grid, with indices 0 and
            // 1 on the first line and 2 and 3 on the second.
            FlowRow(
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Center,
                maxItemsInEachRow = 2
            ) {
                for (i in 0..3) {

                    DefaultBotton(
                        Modifier
                            .padding(horizontal = 2.dp, vertical = 1.dp)
                            .size(85.dp, 40.dp),
                        ChannelType.values()[i].name,
                        selected = source == ChannelType.values()[i],
                    ) {
                        // Sends the position in ChannelType.values(), the same index used for the
                        // label and the highlight.
                        vm.onDispatch(MathIntent.SetSource(i))
                    }
                }
            }


        }

        Divider(modifier = Modifier.padding(horizontal = 10.dp, vertical = 1.dp), color = ColorUtility.borderColor, thickness = 1.dp)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(2f)
                .padding(horizontal = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(text = LocalizationManager.getString("mathWindow"), color = ColorUtility.whiteColor, style = TextStyle(
                fontSize = 13.sp
            ))
            FlowRow(
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Center,
                maxItemsInEachRow = 2
            ) {
                // window is compared with the loop index, so a reported window outside 0..3 leaves
                // every button unhighlighted.
                for (i in 0..3) {

                    DefaultBotton(
                        Modifier
                            .padding(horizontal = 2.dp, vertical = 1.dp)
                            .size(85.dp, 40.dp),
                        windowTypes[i],
                        selected = window == i,
                    ) {
                        vm.onDispatch(MathIntent.SetWindow(i))
                    }
                }
            }

        }

        Divider(modifier = Modifier.padding(vertical = 1.dp), color = ColorUtility.borderColor, thickness = 1.dp)
        // An empty weight-2 row keeps blank space below the window grid.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(2f)
                .padding(horizontal = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {

        }

    }
}
