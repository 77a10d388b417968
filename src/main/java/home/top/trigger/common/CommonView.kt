/*
 * Draws the common trigger settings row: a hold-off time field that opens a ruler picker, and a
 * mode selector with two localized choices. Both controls talk to commonVM, which is taken from
 * the injected TriggerVm. User changes go out as TriggerCommonIntent dispatches, and displayed
 * values come back only through CheckCommonStatus states collected from viewStates. Each state
 * received overwrites the hold-off time in nanoseconds, its label and the selected mode index. A
 * reloadCommon dispatch asks for a fresh state on first composition and after each hold-off
 * change.
 */
package home.top.trigger.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier
import home.custom.DialogType
import home.custom.SelectTypeList
import home.custom.scaleruler.RulerView
import home.custom.scaleruler.TopUtilScale
import home.right.trigger.TriggerVm
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun CommonView(openedDialogType: DialogType, clickDialogType: (DialogType) -> Unit) {
  // Resolved lazily through Koin, and commonVM below is read from it on each recomposition.
  val triggerVm by KoinJavaComponent.inject<TriggerVm>(TriggerVm::class.java)
  val commonVM = triggerVm.commonVM

  val narrowModes = arrayListOf(
    LocalizationManager.getString("main_menu_trigger_auto"),
    LocalizationManager.getString("main_menu_trigger_normal"),
  )
  // Index into narrowModes, where 0 selects the auto label until a state arrives.
  var narrowMode by remember { mutableStateOf(0) }

  // Placeholder shown until the first state. It matches the 200L below so the label and the
  // ruler agree before the reload.
  var nHoldOffTimeStr by remember { mutableStateOf("200.0ns") }
  var nHoldOffTime by remember { mutableStateOf(200L) }

  var showDialog by remember { mutableStateOf(false) }

  // Runs once while this view stays in composition. The collector is launched before reloadCommon
  // is dispatched, so the state that answers the reload can reach it.
  LaunchedEffect(Unit) {
    launch {
      commonVM.viewStates.collect {
        when (val intent = it) {
          is TriggerCommonState.CheckCommonStatus -> {
            nHoldOffTime = intent.holdOffTime
            // Hold-off times are in nanoseconds; the label shows a scaled number and its unit.
            nHoldOffTimeStr = TopUtilScale.getValueFromNS(intent.holdOffTime).let { "${it.value}${it.itemUnit}" }
            // The mode becomes its position in ScopeTriggerModifier.entries, so it lines up with
            // narrowModes only if both lists share that order, and indexOf gives -1 for a mode it
            // does not find.
            narrowMode = ScopeTriggerModifier.entries.indexOf(intent.mode)
          }
        }
      }
    }
    // Reload the common trigger settings to refresh the displayed values
    commonVM.onDispatch((TriggerCommonIntent.reloadCommon))
  }
  Row(
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
    modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 20.dp, bottom = 20.dp)
  ) {

    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(end = 200.dp)) {
      Text(
        LocalizationManager.getString("main_menu_trigger_common_hold_off_time"),
        color = ColorUtility.whiteColor,
        modifier = Modifier.padding(start = 10.dp, end = 10.dp)
      )

      Box(
        modifier = Modifier.background(ColorUtility.blackColor).size(100.dp, 35.dp)
          .border(1.dp, ColorUtility.borderColor).clickable {
            // Opening the ruler only sets the flag, and the dialog itself is composed further down
            // inside this row.
            showDialog = true
          },
        contentAlignment = Alignment.CenterEnd
      ) {
        Text(nHoldOffTimeStr, color = ColorUtility.whiteColor, modifier = Modifier.padding(end = 5.dp))
      }
    }

    Row(
      verticalAlignment = Alignment.CenterVertically
    ) {
      Text(
        LocalizationManager.getString("main_menu_trigger_mode"),
        color = ColorUtility.whiteColor, modifier = Modifier.padding(start = 10.dp, end = 10.dp)
      )
      // defaultCurrentIndex is fed from narrowMode, so a state from the view model moves the
      // selection as well.
      SelectTypeList(
        modifier = Modifier.size(60.dp, 40.dp),
        items = narrowModes,
        defaultCurrentIndex = narrowMode
      ) {
        narrowMode = it
        // The chosen index picks ScopeTriggerModifier.entries[it], so index 1, the normal label,
        // sends the second entry.
        commonVM.onDispatch((TriggerCommonIntent.SetMode( ScopeTriggerModifier.entries[it] )))
      }
    }

    if (showDialog) {
      // The ruler starts at the last known nanosecond value and is bounded by the minimum and
      // maximum the view model exposes.
      RulerView(
        LocalizationManager.getString("main_menu_trigger_common_hold_off_time"),
        nHoldOffTime,
        commonVM.holdOffTimeMin,
        commonVM.holdOffTimeMax,
        onDismissRequest = { showDialog = false },
      ) {
        // nHoldOffTime is set at once so the next ruler opening starts there, but the label is
        // not. The label changes only when the state answering the reload arrives, so it shows
        // what the view model holds.
        nHoldOffTime = it
        commonVM.onDispatch((TriggerCommonIntent.SetHoldOffTime(nHoldOffTime)))
        commonVM.onDispatch((TriggerCommonIntent.reloadCommon))
      }
    }
  }

}



/**
 * Shows a 200 dp wide surface holding a single OK button, and the button, a back press and a tap
 * outside all call onDismissRequest.
 */
@Composable
private fun MyDialog(
  onDismissRequest: () -> Unit
) {
  Dialog(
    onDismissRequest = onDismissRequest,
    properties = DialogProperties(
      dismissOnBackPress = true,     // Allow dismiss with back button
      dismissOnClickOutside = true,  // Allow dismiss by clicking outside
    )
  ) {
    // The content of the dialog
    Surface(
      modifier = Modifier
        .width(200.dp)
        .padding(16.dp),
      shape = MaterialTheme.shapes.medium,
      color = MaterialTheme.colors.surface
    ) {
      TextButton(onClick = onDismissRequest) {
        Text("OK")
      }
    }
  }
}
