/*
 * Renders a two-column settings panel: the left column takes a name and asks SaveRecoveryVM to
 * create a ".SaveRecovery" file with it, and the right column lists saved entries and loads one
 * when tapped. The view model and BottomVm both come from Koin. The list on screen is a local
 * Compose state copy of vm.saveSetIndexList that is reassigned after each save. Loading reports a
 * missing-file message through the caller's onClickToast, then calls BottomVm.run.
 */
package home.top.menu.setting

import androidx.compose.foundation.border
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brinodex.plugin.saverecovery.SaveSetIndexInfo

import home.bottom.BottomVm
import home.custom.CreateRecordView
import home.custom.DefaultBotton

import org.koin.java.KoinJavaComponent

import utils.ColorUtility
import utils.LocalizationManager

/**
 * onClickToast receives an already localized message, so the caller only has to display it.
 */
@Composable
fun UserDefinedView(onClickToast : (String)->Unit) {
    // The `by` delegate resolves the view model from Koin on first use; the inject call is not
    // remembered, so it runs again on every recomposition.
    val vm by  KoinJavaComponent.inject<SaveRecoveryVM>(SaveRecoveryVM::class.java)
    val bottomVM by  KoinJavaComponent.inject<BottomVm>(BottomVm::class.java)
    //创建中的文件名
    var saveName by remember { mutableStateOf("") }
    // remember takes the list once, at first composition; the right column redraws only when this
    // state is reassigned after a save.
    var saveSetIndexList by remember { mutableStateOf(vm.saveSetIndexList) }

    Row(
        modifier = Modifier.padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        //左边
        Column(
            modifier = Modifier.weight(4f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            Text(
                text = LocalizationManager.getString("main_menu_userset_save_set_create"),
                modifier = Modifier.padding(start = 20.dp, bottom = 10.dp)
                    .align(Alignment.Start)
                    ,

                color = ColorUtility.whiteColor,
            )

            TextField(
                value = saveName,
                onValueChange = { newValue ->
                    if(newValue.length < 21) {
                        // Removes * ? < > | " and \ so the name can be used in a file name; typing
                        // a*b?c leaves abc.
                        val filteredText = newValue.replace("*", "").replace("?", "").replace("<", "").replace(">", "").replace("|", "").replace("\"", "").replace("\\","")
                        saveName = filteredText
                    }
                },
                modifier = Modifier.padding( start = 10.dp, bottom = 10.dp)
                    .height(53.dp)
                    .fillMaxWidth()
                    .border(1.dp, ColorUtility.borderColor)
                    ,
                textStyle = MaterialTheme.typography.body1.copy(color = ColorUtility.whiteColor, fontSize = 16.sp, textAlign = TextAlign.Center),
                singleLine = true,
                colors = TextFieldDefaults.textFieldColors(
                    cursorColor = ColorUtility.whiteColor,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                ),
            )

            // The state list is reassigned after createFile so the right column shows the new
            // entry.
            DefaultBotton(
                modifier = Modifier.padding(horizontal = 3.dp).size(width = 90.dp, height = 35.dp),
                content = LocalizationManager.getString("common_save"),
                contentSize = 12.sp,
                selected = false,
                onClick = {
                    if(saveName == ""){
                        vm.createFile(vm.defaultFileName + ".SaveRecovery")
                    }else{
                        vm.createFile(saveName + ".SaveRecovery")
                    }
                    saveSetIndexList = vm.saveSetIndexList
                }
            )

            Spacer(modifier = Modifier.height(15.dp))
            Text(
                text = LocalizationManager.getString("main_menu_userset_save_set_instructions"),
                modifier = Modifier.padding(start = 10.dp, bottom = 10.dp)
                    .align(Alignment.Start)
                ,
                color = ColorUtility.whiteColor,
                fontSize = 12.sp,
            )

            Spacer(modifier = Modifier.height(50.dp))
        }

        //分隔栏
        Divider(
            modifier = Modifier
                .height(200.dp)
                .padding(horizontal = 16.dp)
                .width(1.dp),
            color = ColorUtility.borderColor,
        )

        //右边
        Column(
            modifier = Modifier.weight(6.5f).height(200.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            Text(
                text = LocalizationManager.getString("main_menu_userset_save_set_create_record"),
                modifier = Modifier.padding(start = 20.dp, end = 20.dp)
                    .weight(2f)
                ,
                color = ColorUtility.whiteColor,
            )
            // The scroll state is remembered so the list keeps its scroll position across
            // recompositions.
            val scrollState = rememberScrollState()

            // Inside the fixed 200dp column, the weights 2 and 10 split the height, so the list
            // gets about 10/12 of it (roughly 166dp) and scrolls past that.
            Column(
                modifier = Modifier.fillMaxWidth().weight(10f).verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Entries are shown in the view model's list order, and each name is shown without
                // the suffix.
                saveSetIndexList.forEach{
                    // The subtitle joins localized labels with the entry's path and time, with one
                    // space between the path and the date label.
                    CreateRecordView(Modifier,it.name , LocalizationManager.getString("main_menu_userset_save_path") + it.path + " " + LocalizationManager.getString("main_menu_userset_save_date") + it.time){
                        println("------载入功能")
                        // The suffix is added back here so the loaded name matches what createFile
                        // was given. The trailing lambda sends the file-not-exist message, and
                        // loadSet decides when to call it.
                        vm.loadSet(it.name + ".SaveRecovery"){
                            onClickToast(LocalizationManager.getString("main_menu_userset_file_not_exist"))
                        }
                        // run is called right after loadSet whether or not the not-exist callback
                        // fired.
                        bottomVM.run()
                    }
                }


            }
        }
    }
}
