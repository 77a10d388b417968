/*
 * Shows the device's model, bandwidth, serial number and firmware version as white text, each
 * after a localized label, across two rows. The fields start as empty strings, so each label shows
 * alone until the view model emits AboutState.UpdateDepth. The view model comes from Koin, and its
 * viewStates flow is collected inside a LaunchedEffect, which writes the four fields and redraws
 * the texts.
 */
package home.top.menu.about

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.dp
import org.koin.java.KoinJavaComponent.inject
import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun AboutView() {
    // The by inject delegate is lazy, so the view model is resolved on first access, inside the
    // effect below.
    val vm: AboutVm by inject(AboutVm::class.java)
    // Each field is remembered across recompositions; assigning it recomposes the Text that reads
    // it.
    var model by remember {
        mutableStateOf("")
    }
    var bandWidth by remember {
        mutableStateOf("")
    }
    var sn by remember {
        mutableStateOf("")
    }
    var version by remember {
        mutableStateOf("")
    }
    // With Unit as key, the effect starts once on entering composition and is cancelled on
    // leaving, so recompositions never start a second collector.
    LaunchedEffect(Unit){
        vm.viewStates.collect{
            // Any other state emitted is ignored by this when.
            when(it){
                is AboutState.UpdateDepth->{
                    model = it.deviceIdentity.module
                    bandWidth = it.deviceIdentity.bandwidth
                    sn = it.deviceIdentity.sn
                    version = it.deviceIdentity.version
                }
            }
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 20.dp, bottom = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = LocalizationManager.getString("menu_about_model")+model,
            modifier = Modifier
                .padding(start = 10.dp, end = 10.dp)
                .width(200.dp),
            color = ColorUtility.whiteColor
        )
        Text(
            text = LocalizationManager.getString("menu_about_band_width")+bandWidth,
            modifier = Modifier
                .padding(start = 10.dp, end = 10.dp)
                .width(200.dp),
            color = ColorUtility.whiteColor
        )
        Text(
            text = LocalizationManager.getString("menu_about_sn")+sn,
            modifier = Modifier
                .padding(start = 10.dp, end = 10.dp)
                .width(200.dp),
            color = ColorUtility.whiteColor
        )
        // The software version is a fixed literal, unlike the firmware version, which comes from
        // the device identity.
        Text(
            text = LocalizationManager.getString("menu_about_software_version")+"1.0.1.0.0",
            modifier = Modifier
                .padding(start = 10.dp, end = 10.dp)
                .width(300.dp),
            color = ColorUtility.whiteColor
        )
    }
    // The firmware version sits in its own row, laid out like the first.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 20.dp, bottom = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = LocalizationManager.getString("menu_about_firmware_version")+version,
            modifier = Modifier
                .padding(start = 10.dp, end = 10.dp)
                .width(300.dp),
            color = ColorUtility.whiteColor
        )
    }
}
