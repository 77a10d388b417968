/*
 * Shows a modal keypad dialog for entering a hexadecimal, plain-number or baud-rate value, then
 * hands the result to the committer held in the current RadixKeyboardData. The label list and the
 * label-to-key-type map set the button order and category. On every composition, RadixKeyboard
 * picks a mode from rkd.editMode, installs a click listener for that mode in a file-level variable
 * and fills a file-level enable map. The button grid reads both of these. The listener's functions
 * update the remembered display text. On OK, the listener commits the text, or a value converted
 * from the chosen unit, and closes the dialog.
 */
package home.custom.radixKeyboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import home.custom.DefaultBotton
import home.custom.DialogType

import utils.ColorUtility
import utils.LocalizationManager

/**
 * Labels are listed column by column for the four-per-column FlowColumn, so the first column reads
 * 7, 4, 1, "." and the last column reads Mb/s, ←, OK.
 */
val allBtnStr: ArrayList<String> = arrayListOf(
    "7", "4", "1", ".", "8", "5", "2", "0", "9", "6", "3", "X",
    "b/s", "A", "C", "E", "kb/s", "B", "D", "F", "Mb/s", "←", LocalizationManager.getString("common_ok"),
)

/**
 * mapOf keeps insertion order, so iterating its keys yields the labels in allBtnStr order. The
 * index from withIndex then equals the label's position in allBtnStr, which onNumEdit relies on;
 * this only holds while all labels stay distinct.
 */
internal val radixKeyTypeMap = mapOf<String, RadixKey>(
    allBtnStr[0] to RadixKey.NumModeBtn, allBtnStr[1] to RadixKey.NumModeBtn, allBtnStr[2] to RadixKey.NumModeBtn,
    allBtnStr[3] to RadixKey.DotBtn, allBtnStr[4] to RadixKey.NumModeBtn, allBtnStr[5] to RadixKey.NumModeBtn,
    allBtnStr[6] to RadixKey.NumModeBtn, allBtnStr[7] to RadixKey.NumModeBtn, allBtnStr[8] to RadixKey.Num9Btn,
    allBtnStr[9] to RadixKey.NumModeBtn, allBtnStr[10] to RadixKey.NumModeBtn, allBtnStr[11] to RadixKey.XBtn,
    allBtnStr[12] to RadixKey.UnitBtn, allBtnStr[13] to RadixKey.RadixBtn, allBtnStr[14] to RadixKey.RadixBtn,
    allBtnStr[15] to RadixKey.RadixBtn, allBtnStr[16] to RadixKey.UnitBtn, allBtnStr[17] to RadixKey.RadixBtn,
    allBtnStr[18] to RadixKey.RadixBtn, allBtnStr[19] to RadixKey.RadixBtn, allBtnStr[20] to RadixKey.UnitBtn,
    allBtnStr[21] to RadixKey.DeleteBtn,
    allBtnStr[22] to RadixKey.OkBtn
)

/**
 * Shared by every RadixKeyboard and rewritten by setting(). A key type missing from it reads as
 * null, which fails the == true check, so that key is drawn disabled; a mode handled by the empty
 * else branch keeps whatever the previous mode stored.
 */
private val KeyTypeEnableMap = mutableMapOf<RadixKey, Boolean>()

/**
 * Module-wide state: listener functions read rkd when a key is pressed, so they use whichever data
 * setRkd stored last, not the data that was current when the listener was built.
 */
private var rkd = RadixKeyboardData()

/**
 * Button lambdas read this variable at click time rather than capturing it, so they always call
 * the listener most recently installed by setting().
 */
internal var editFrameBtnClickListener:EditFrameBtnClickListener? = null
    private set

fun setRkd(radixKeyboardData: RadixKeyboardData){
    rkd = radixKeyboardData
}

fun setEditFrameBtnClickListener(callback:EditFrameBtnClickListener){
    editFrameBtnClickListener = callback
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RadixKeyboard(modifier: Modifier = Modifier,radixKeyboardData:RadixKeyboardData? = RadixKeyboardData(),clickDialogType: (DialogType) -> Unit,onDismissRequest: () -> Unit){
    var displayText = remember { mutableStateOf("") }
    var unitSelect = remember { mutableStateOf(1) }

    // Each new value is also printed to standard output.
    fun changeText(displayText: MutableState<String>,item: String){
        displayText.value = item
        println("displayText:${displayText.value}")
    }

    // A second decimal point is ignored, so with "12.5" shown, pressing "." returns early and
    // leaves the text unchanged; every other key goes through clickNum.
    fun numberEdit(displayText: MutableState<String>,num:Int){
        if(allBtnStr[num] == "."){
            if(displayText.value.contains(".")) return
            changeText(displayText,clickNum(displayText.value,rkd,allBtnStr[num]))
        }else{
            changeText(displayText,clickNum(displayText.value,rkd,allBtnStr[num]))
        }
    }

    // Runs on every composition, replacing the listener and the enable flags to match
    // rkd.editMode; Radix enables the A–F keys, Number disables them and the 9 key, and Baud adds
    // the dot and the unit keys.
    fun setting(displayText: MutableState<String>,onDismissRequest: () -> Unit,unitSelect: MutableState<Int>){
        when(rkd.editMode){
            EditMode.Radix -> {
                setEditFrameBtnClickListener(object :EditFrameBtnClickListener{
                    override fun onNumEdit(num: Int) {
                        // initSpanCount receives the text as it was before the key press; the text
                        // from clickNum is then passed through formatText.
                        initSpanCount(displayText.value)
                        changeText(displayText,clickNum(displayText.value,rkd,allBtnStr[num]))
                        changeText(displayText, formatText(displayText.value))
                    }

                    override fun onBack() {
                        initSpanCount(displayText.value)
                        // Backspace on empty text skips the substring, but formatText still runs
                        // on the empty string.
                        if(displayText.value.length > 0) changeText(displayText,displayText.value.substring(0,displayText.value.length - 1))
                        changeText(displayText, formatText(displayText.value))
                    }

                    override fun onEnter() {
                        // Spaces are stripped before commit, so any spacing in the displayed text
                        // is not passed to the committer.
                        rkd.radixKeyboardCommitter?.onCommit(displayText.value.replace(" ",""))
                        onDismissRequest()
                    }
                })
                KeyTypeEnableMap.putAll(mapOf(
                    RadixKey.NumModeBtn to true,
                    RadixKey.Num9Btn to true,
                    RadixKey.RadixBtn to true,
                    RadixKey.DotBtn to false,
                    RadixKey.UnitBtn to false,
                    RadixKey.DeleteBtn to true,
                    RadixKey.XBtn to false,
                    RadixKey.OkBtn to true)
                )
            }

            EditMode.Number -> {
                setEditFrameBtnClickListener(object :EditFrameBtnClickListener{
                    override fun onNumEdit(num: Int) {
                        changeText(displayText,clickNum(displayText.value,rkd,allBtnStr[num]))
                    }

                    override fun onBack() {
                        if(displayText.value.length > 0) changeText(displayText,displayText.value.substring(0,displayText.value.length - 1))
                    }

                    override fun onEnter() {
                        rkd.radixKeyboardCommitter?.onCommit(displayText.value)
                        onDismissRequest()
                    }
                })
                KeyTypeEnableMap.putAll(mapOf(
                    RadixKey.NumModeBtn to true,
                    RadixKey.Num9Btn to false,
                    RadixKey.RadixBtn to false,
                    RadixKey.DotBtn to false,
                    RadixKey.UnitBtn to false,
                    RadixKey.DeleteBtn to true,
                    RadixKey.XBtn to false,
                    RadixKey.OkBtn to true)
                )
            }

            EditMode.Baud -> {
                setEditFrameBtnClickListener(object :EditFrameBtnClickListener{
                    override fun onNumEdit(num: Int) {
                        numberEdit(displayText,num)
                    }

                    override fun onUnitSelect(num: Int) {
                        unitSelect.value = num
                    }

                    override fun onBack() {
                        if(displayText.value.length > 0) changeText(displayText,displayText.value.substring(0,displayText.value.length - 1))
                    }

                    override fun onEnter() {
                        // Empty input counts as "0", and a leading dot gets a zero prefix, so
                        // ".25" becomes "0.25" before parsing.
                        var numberKeyboard = if(displayText.value != "") displayText.value else {"0"}
                        if(numberKeyboard[0] == '.'){
                            numberKeyboard = "0" + numberKeyboard
                        }
                        // 0: b/s, 1: kb/s, 2: Mb/s
                        val value =  when(unitSelect.value){
                            // BigDecimal makes the scaling exact and toLong drops the fraction.
                            // For example, "1.5" in kb/s commits 1500 and "1.0005" commits 1000.
                            // In b/s the text is parsed as a double and truncated, so "12.9"
                            // commits 12.
                            1 -> (numberKeyboard.toBigDecimal() * 1000.toBigDecimal()).toLong().toString()
                            // Mb/s example: "0.25" × 1,000,000 = 250000.
                            2 -> (numberKeyboard.toBigDecimal() * 1000000.toBigDecimal()).toLong().toString()
                            else -> {(numberKeyboard.toDouble()).toLong().toString()}
                        }

                        rkd.radixKeyboardCommitter?.onCommit(value)
                        onDismissRequest()
                    }
                })
                KeyTypeEnableMap.putAll(mapOf(
                    RadixKey.NumModeBtn to true,
                    RadixKey.Num9Btn to true,
                    RadixKey.RadixBtn to false,
                    RadixKey.DotBtn to true,
                    RadixKey.UnitBtn to true,
                    RadixKey.DeleteBtn to true,
                    RadixKey.XBtn to false,
                    RadixKey.OkBtn to true)
                )
            }
            else ->{

            }
        }
    }

    // A null argument keeps the previously stored rkd. Omitting the argument instead passes a
    // fresh default RadixKeyboardData on each composition.
    if (radixKeyboardData != null) {
        setRkd(radixKeyboardData)
    }

    // Called before the Dialog content so that the enable map and the listener match the current
    // mode when the button grid reads them.
    setting(displayText,onDismissRequest,unitSelect)

    Dialog(onDismissRequest = onDismissRequest,
        DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
            Column(
                modifier
                    .size(495.dp, 250.dp)
                    .background(ColorUtility.topBgColor)
                    .border(1.dp, ColorUtility.borderColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                //文本区域
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(55.dp)
                        .padding(8.dp)
                        .background(ColorUtility.blackColor)
                        .border(1.dp, ColorUtility.borderColor),
                    contentAlignment = Alignment.CenterStart) {
                    // Reading displayText.value here makes every changeText call recompose the
                    // display.
                    Text(displayText.value,
                        Modifier.padding(start = 5.dp),
                        color = ColorUtility.whiteColor,
                        fontSize = 18.sp,
                        textAlign = TextAlign.End)
                }
                //主按钮区域（只有一个）
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // With at most four buttons per column, the 23 labels fill six columns; the 92
                    // dp OK button takes the space of two 45 dp slots below Mb/s and ← in the last
                    // column.
                    FlowColumn(modifier = Modifier.fillMaxWidth().padding(start = 5.dp),
                        horizontalArrangement = Arrangement.Center,
                        maxItemsInEachColumn = 4,) {
                        for((index, item) in radixKeyTypeMap.keys.withIndex()){
                            // A label is enabled only when its key type maps to true in
                            // KeyTypeEnableMap for the current mode.
                            if(KeyTypeEnableMap[radixKeyTypeMap[item]] == true){
                                if(radixKeyTypeMap[item] == RadixKey.OkBtn){
                                    DefaultBotton(
                                        Modifier.padding(end = 4.dp,bottom =  2.dp).size(75.dp, 92.dp),
                                        item, contentSize = 14.sp, selected = false,
                                        onClick = { editFrameBtnClickListener?.onEnter() })
                                }else if(radixKeyTypeMap[item] == RadixKey.UnitBtn){
                                    // 0 maps to b/s and 1 to kb/s; any other value maps to Mb/s,
                                    // so only the label matching unitSelect is drawn selected.
                                    val str = if(unitSelect.value == 0){
                                        "b/s"
                                    }else{
                                        if(unitSelect.value == 1){
                                            "kb/s"
                                        }else{
                                            "Mb/s"
                                        }
                                    }
                                    DefaultBotton(
                                        Modifier.padding(end = 4.dp,bottom =  2.dp).size(75.dp, 45.dp),
                                        item,
                                        contentSize = 14.sp,
                                        selected = if (item == str) true else false,
                                        onClick = remember(item) {
                                            {
                                                // This is the inverse of the mapping above: b/s
                                                // gives 0, kb/s gives 1, and Mb/s falls to 2.
                                                editFrameBtnClickListener?.onUnitSelect(
                                                    when (item) {
                                                        "b/s" -> 0
                                                        "kb/s" -> 1
                                                        else -> 2
                                                    }
                                                )
                                            }
                                        }
                                    )
                                }else{
                                    // The lambda is remembered per label and index. It still
                                    // reaches the current listener because it reads
                                    // editFrameBtnClickListener only when clicked.
                                    DefaultBotton(
                                        Modifier.padding(end = 4.dp,bottom =  2.dp).size(75.dp, 45.dp),
                                        item, contentSize = 14.sp, selected = false,
                                        onClick = remember(item, index) {
                                            {
                                                // Only ← maps to onBack. Every other enabled key
                                                // here, including digits, A–F and the dot, passes
                                                // its allBtnStr index to onNumEdit.
                                                if (radixKeyTypeMap[item] == RadixKey.DeleteBtn) {
                                                    editFrameBtnClickListener?.onBack()
                                                } else {
                                                    editFrameBtnClickListener?.onNumEdit(index)
                                                }
                                            }
                                        })
                                }
                            }else{
                                //disabled
                                DefaultBotton(
                                    Modifier.padding(end = 4.dp,bottom =  2.dp).size(75.dp, 45.dp),
                                    item, contentSize = 14.sp, selected = false, disable = true,
                                    onClick = {})
                            }
                        }
                    }
                }
            } //#EndDisplay
        }
    }
}

/**
 * Renders the remembered text, then assigns an empty string to that state within the same
 * composition, so a later recomposition shows empty text.
 */
@Composable
fun TextTest(){
    val text = remember{ mutableStateOf("初始文本") }

    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = text.value)
        text.value = ""
    }
}
