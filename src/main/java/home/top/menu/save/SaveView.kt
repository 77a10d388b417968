/*
 * Renders a save panel with a row of channel radio buttons, a format picker with a name field and
 * save button, and a row of reference-slot buttons. User choices go to SaveVM as SaveIntent
 * dispatches, and state returns through vm.viewStates into the remembered selectedChannel,
 * saveName and type via SaveViewStateCollector. Both save paths check vm.oscConnect and the shared
 * enabled flag, then run the work on a plain background thread. Results come back through
 * saveCallback, which maps a result code to a localized toast, closes the dialog through MainVM
 * and resets the file name.
 */
package home.top.menu.save

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brinodex.plugin.vdsSave.SaveFormat
import home.RuntimeConfig
import home.custom.DefaultBotton
import home.custom.SelectTypeList
import home.draw.widget.ChannelType
import home.top.TopType
import java.time.Duration
import java.time.LocalDateTime
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import unnamed.MainIntent
import unnamed.MainVM
import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun SaveView(
    modifier: Modifier = Modifier,
    onClickToast: (String) -> Unit ,
    clickTopType: (TopType) -> Unit
) {
    // KoinJavaComponent.inject returns a Lazy, so with `by` the view model is fetched from Koin on
    // the first access of vm, not at this line.
    val vm by KoinJavaComponent.inject<SaveVM>(SaveVM::class.java)

    val mainVM by KoinJavaComponent.inject<MainVM>(MainVM::class.java)

    // selectedChannel starts at the first displayed channel, or null when the list is empty; a
    // null channel makes saveRef report msgSaveFailed instead of saving.
    val channelTypes =  vm.displayChannels
    val selectedChannel = remember {
        mutableStateOf(channelTypes.firstOrNull())
    }
    // The format selector callback never writes this state directly; it is handed to
    // SaveViewStateCollector, so the highlighted format follows what the collector applies.
    val type = remember {
        mutableStateOf<SaveFormat?>(SaveFormat.Wav)
    }
    // Starts empty and is refilled from vm.getDefaultFileName after each format change and after
    // every saveCallback, overwriting anything typed.
    val saveName = remember {
        mutableStateOf("")
    }
    // Guard so only one save runs at a time: each path sets it to false on the UI thread before
    // starting a thread, which blocks a second click until it is restored.
    val enabled = remember {
        mutableStateOf(true)
    }
    // Background save threads use this scope to launch the re-enable steps, so those coroutines
    // belong to this composition and are cancelled when it leaves.
    val coroutineScope = rememberCoroutineScope()

    // Runs once for the life of this view; the collector applies each state and asks for Init.
    LaunchedEffect(Unit) {

        // lazyOf wraps the already resolved view model as a Lazy; collect suspends here for as
        // long as the effect lives.
        vm.viewStates.collect(SaveViewStateCollector(channelTypes, selectedChannel, saveName, type, lazyOf(vm)))
    }

    // 处理保存
    val saveCallback: (Int, String) -> Unit = { code, path ->
        val result = when (code) {
            // Codes 0, 1 and 2 select success, name-exists and failure messages with the path
            // formatted in; for example code 1 with path "x" gives msgSaveNameExisted filled with
            // "x". Any other code yields null, so no toast, no dialog close and no re-enable
            // happen, though the name is still reset.
            0 -> String.format(LocalizationManager.getString("msgSaveFileSuccess"), path)
            1 -> String.format(LocalizationManager.getString("msgSaveNameExisted"), path)
            2 -> String.format(LocalizationManager.getString("msgSaveFileFailed"), path)
            else -> null
        }

        result?.run {
            // 显示提示
            onClickToast(this)

            // The dialog is closed only after the toast has been shown, and only for a recognised
            // code.
            mainVM.onDispatch(MainIntent.CloseDialog)

            // The callback can be invoked from a background save thread, so re-enabling goes
            // through a coroutine in the composition scope instead of running inline.
            coroutineScope.launch {
                saveCallbackEnable(enabled)
            }

        }
        saveName.value = vm.getDefaultFileName(vm.saveFormat)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 5.dp,top = 5.dp, bottom = 10.dp)
            .selectableGroup()
        , verticalAlignment = Alignment.CenterVertically
    ) {
        // A click dispatches SaveChannel with the list index and does not set selectedChannel
        // itself; the radio mark moves only once the collector applies the new state.
        channelTypes.forEachIndexed { index, channelType ->
            Row(
                Modifier
                    .height(30.dp)
                    .selectable(
                        selected = (channelType == selectedChannel.value),
                        onClick = {
                            vm.onDispatch(SaveIntent.SaveChannel(index))
                        },
                        role = Role.RadioButton
                    )
                    .padding(horizontal =  15.dp)
                , verticalAlignment = Alignment.CenterVertically // 确保单选按钮和文字垂直居中
            ) {
                // onClick is null so the whole row's selectable modifier handles the click and the
                // button is only a visual mark.
                RadioButton(
                    selected = (channelType == selectedChannel.value),
                    onClick = null,
                    colors = RadioButtonDefaults.colors(
                        selectedColor = ColorUtility.mathColor,
                        unselectedColor =  ColorUtility.whiteColor
                    )
                )

                // The selected label takes the channel's own color; unselected ones are white.
                Text(
                    text = channelType.name,
                    color = if (channelType == selectedChannel.value)
                        channelType.color
                    else  ColorUtility.whiteColor,
                    modifier = Modifier.padding(start = 10.dp),
                )
            }
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp, start = 25.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .padding(end = 30.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = LocalizationManager.getString("common_type"),
                color = ColorUtility.whiteColor,
                modifier = Modifier.padding(end = 15.dp)
            )
            // Labels are built in SaveFormat.values() order, so the index the selector returns
            // maps back with SaveFormat.values()[index]; a null type gives indexOf -1 as the
            // initial selection.
            val  saveTypes = ArrayList(SaveFormat.values().map { it.name.uppercase() })
            SelectTypeList(Modifier.size(60.dp, 30.dp),
                saveTypes, SaveFormat.values().indexOf(type.value)) { index ->
                    vm.onDispatch(SaveIntent.SaveType(SaveFormat.values()[index]))

                    // Regenerates the default name from vm.saveFormat right after the dispatch,
                    // discarding any custom name.
                    saveName.value = vm.getDefaultFileName(vm.saveFormat)
                }
        }
        Text(
            text = LocalizationManager.getString("common_name"),
            color = ColorUtility.whiteColor,
            modifier = Modifier.padding(end = 15.dp)
        )

        // 文件名最多 10 个字符
        BasicTextField(
            value = saveName.value,
            onValueChange = { newValue ->
                if (newValue.length < 11) {
                    // A paste that would exceed the limit is rejected whole rather than truncated.
                    saveName.value = newValue
                }
            },
            textStyle = MaterialTheme.typography.body1.copy(color = ColorUtility.whiteColor, fontSize = 16.sp),
            cursorBrush = SolidColor(ColorUtility.whiteColor),
            maxLines = 1,
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier.size(200.dp, 40.dp),
                    contentAlignment = Alignment.CenterStart // 垂直居中
                ) {
                    // 输入框内容
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(ColorUtility.whiteColor) // 外层白色背景
                            .height(35.dp)
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(1.dp) // 调整内边距以显示白色边框
                                .background(Color.Black) // 内部黑色背景
                        ) {
                            // 输入框居右垂直居中
                            Box(
                                contentAlignment = Alignment.CenterStart,
                                modifier = Modifier
                                    .fillMaxHeight() // 填满高度
                                    .align(Alignment.CenterEnd) // 输入框靠右
                                    .padding(horizontal = 5.dp) // 增加左右内边距
                            ) {
                                innerTextField() // 实际输入区域
                            }
                        }
                    }
                }
            },
            modifier = Modifier
                .size(200.dp, 40.dp)
        )

        // The connection check comes before the enabled guard, so an unconnected click only shows
        // a toast and leaves enabled untouched.
        DefaultBotton(Modifier.size(75.dp, 45.dp), LocalizationManager.getString("common_save"), 12.sp, false,
            onClick = {
                if(!vm.oscConnect){
                    onClickToast(LocalizationManager.getString("msgNullModeSaveFail"))
                    return@DefaultBotton
                }
                // 启动另一个线程的任务
                if(enabled.value){
                    enabled.value = false
                    // saveTypeThread receives enabled, the scope and saveCallback; this view does
                    // not restore enabled itself on this path.
                    thread {
                        saveTypeThread(
                            onClickToast,
                            coroutineScope,
                            saveCallback,
                            selectedChannel,
                            enabled,
                            vm,
                            saveName
                        )
                    }
                }

            })
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp, start = 25.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = LocalizationManager.getString("save_saveTo"),
            color = ColorUtility.whiteColor,
            modifier = Modifier.padding(end = 15.dp)
        )


        // The list position of each label becomes refIndex, 0 to 3, passed to saveRef.
        val btns = listOf(
            LocalizationManager.getString("mainCenterRadioButtonR1"),
            LocalizationManager.getString("mainCenterRadioButtonR2"),
            LocalizationManager.getString("mainCenterRadioButtonR3"),
            LocalizationManager.getString("mainCenterRadioButtonR4")
        )

        btns.forEachIndexed { index, btnText ->
            DefaultBotton(Modifier.padding(horizontal = 3.dp , vertical =  0.dp ).size(60.dp, 40.dp), btnText, 12.sp, false, onClick = {
                val lastSaveTime = RuntimeConfig.time
                val now = LocalDateTime.now()
                val duration = Duration.between(lastSaveTime, now)
                if(duration.toSeconds() < 7) {
                    onClickToast(LocalizationManager.getString("msgTooShortSaveFail"))
                    return@DefaultBotton
                }
                RuntimeConfig.time = LocalDateTime.now()


                if(enabled.value){
                    enabled.value = false
                    if(!vm.oscConnect){
                        // No thread will run on this path, so the flag is restored here before
                        // returning.
                        enabled.value = true
                        onClickToast(LocalizationManager.getString("msgNullModeSaveFail"))
                        return@DefaultBotton
                    }

                    // saveRef checks the connection again before starting its thread.
                    saveRef(
                        onClickToast = onClickToast,
                        coroutineScope = coroutineScope,
                        saveCallback = saveCallback,
                        selectedChannel = selectedChannel,
                        enabled = enabled,
                        refIndex = index,
                        vm = vm
                    )
                }
            })
        }

    }

}

/**
 * Displays text read-only: onValueChange ignores edits, so the shown text changes only when the
 * caller passes a new textState, using the same bordered decoration as the name field.
 */
@Composable
fun InputField(modifier: Modifier = Modifier, textState :String) {

    // 控制文本内容
    BasicTextField(
        value = textState,
        onValueChange = { },
        textStyle = MaterialTheme.typography.body1.copy(color = ColorUtility.whiteColor, fontSize = 16.sp),
        cursorBrush = SolidColor(ColorUtility.whiteColor),
        maxLines = 1,
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier.size(200.dp, 40.dp),
                contentAlignment = Alignment.CenterStart // 垂直居中
            ) {
                // 输入框内容
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ColorUtility.whiteColor) // 外层白色背景
                        .height(35.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(1.dp) // 调整内边距以显示白色边框
                            .background(Color.Black) // 内部黑色背景
                    ) {
                        // 输入框居右垂直居中
                        Box(
                            contentAlignment = Alignment.CenterStart,
                            modifier = Modifier
                                .fillMaxHeight() // 填满高度
                                .align(Alignment.CenterEnd) // 输入框靠右
                                .padding(horizontal = 5.dp) // 增加左右内边距
                        ) {
                            innerTextField() // 实际输入区域
                        }
                    }
                }
            }
        },
        modifier = Modifier
            .size(200.dp, 40.dp)
    )
}


/**
 * Starts vm.saveRef for the given reference slot on a new thread; success reporting and
 * re-enabling rely on saveCallback, while a null channel or an exception shows msgSaveFailed and
 * re-enables through a coroutine.
 */
private fun saveRef(
    onClickToast: (String )->Unit,
    coroutineScope: CoroutineScope,
    saveCallback: (Int, String) -> Unit,
    selectedChannel: MutableState<ChannelType?>,
    enabled: MutableState<Boolean>,
    refIndex: Int,
    vm: SaveVM,
) {
    if(!vm.oscConnect){
        onClickToast(LocalizationManager.getString("msgNullModeSaveFail"))
        return
    }

    thread {
        try {
            // 处理保存Ref
            val type = selectedChannel.value
            // Null here when the channel list was empty and no channel has been applied since.
            if (type == null ){
                onClickToast(LocalizationManager.getString("msgSaveFailed"))
                coroutineScope.launch {
                    saveRefFailEnable(enabled)
                }

            } else {
                vm.saveRef(type, refIndex, saveCallback)
            }
        } catch (e: Exception) {
            onClickToast(LocalizationManager.getString("msgSaveFailed"))
            coroutineScope.launch {
                saveRefCatchEnable(enabled)
            }
        }
    }
}
