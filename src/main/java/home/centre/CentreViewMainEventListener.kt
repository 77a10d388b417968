/*
 * Handles main-screen events for the centre view. A close-dialog event selects TopType.NullTopType
 * through the top-type callback. A graph-mode event copies its enable flag into the zoom state. A
 * toast event passes its text to the toast callback.
 */
package home.centre

import androidx.compose.runtime.MutableState
import home.top.TopType
import unnamed.MainEvent

@Suppress("FunctionName")
class CentreViewMainEventListener(
    private val clickTopType: (TopType) -> Unit,
    private val onClickToast: (String) -> Unit,
    private val isZoomDelegate: MutableState<Boolean>,

    ) :(MainEvent) -> kotlin.Unit
{

    override fun invoke(it: MainEvent) {
        when(it){
            // UpdateCloseDialog is matched by equality rather than `is`, so it is a single object.
            MainEvent.UpdateCloseDialog->{
                clickTopType(TopType.NullTopType)
            }
            is MainEvent.UpdateGraphModeState->{
                isZoomDelegate.value = it.enable
            }

            is MainEvent.UpdateToastStr->{
               onClickToast(it.toastStr)
            }
            else -> {}
        }
    }


}
