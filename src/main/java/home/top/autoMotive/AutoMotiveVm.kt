/*
 * Turns AutoMotiveIntent values into AutoMotiveEvent emissions on a shared flow. Tab groups come
 * from the model's config, and per-item data comes from a new AutoMotiveItemVM built for the car
 * type stored in preferences. Each query intent launches a coroutine on the main dispatcher that
 * computes one value and passes it to setEvent. Execute first turns off the injected USB adapter
 * switch and sets touch state to true. It then looks up an alternative by config key and hands it
 * to the model, and only afterwards restores the switch, clears touch state and runs BottomVm.
 */
package home.top.autoMotive

import base.BaseViewModel

import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.vds.launch.automotive.Alternative
import com.brinodex.vds.launch.usb.UsbIOAdapter

import home.bottom.BottomVm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent.inject

import unnamed.MainIntent
import unnamed.MainVM

import utils.Constant
import utils.PreferencesUtility

class AutoMotiveVm(private val model: AutoMotiveModel) : BaseViewModel() {
    private val _viewEvents = SharedFlowEvents<List<AutoMotiveEvent>>()
    val viewEvents = _viewEvents.asSharedFlow()

    val resolve get() = model.resolve
    val config get() = model.config
    /**
     * Gives one resolved entry per config group, in group order, and is recomputed on every read
     * because it is a getter.
     */
    val autoMotiveTypes get() = config.groups.map { resolve(it.id) }

    fun assignScope(alternative: Alternative) = model.assignScope(alternative)


    fun onDispatch(intent: AutoMotiveIntent){
        when (intent) {
            AutoMotiveIntent.GetTabData -> {
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(AutoMotiveEvent.UpdateTabData(autoMotiveTypes))
                }
            }
            AutoMotiveIntent.GetMotiveItemData -> {
                // The car type defaults to 0 when the preference is unset, and each intent builds
                // its own item VM from the value stored at that moment.
                val autoMotiveItemVm = AutoMotiveItemVM(this,PreferencesUtility.getInt(Constant.carType,0))
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(AutoMotiveEvent.UpdateMotiveItemData(autoMotiveItemVm.actuatorsTypes))
                }
            }
            is AutoMotiveIntent.GetAltData -> {
                val autoMotiveItemVm = AutoMotiveItemVM(this,PreferencesUtility.getInt(Constant.carType,0))
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(AutoMotiveEvent.UpdateAltData(autoMotiveItemVm.getTypeItemList(intent.index)))
                }
            }
            AutoMotiveIntent.GetItemsPerLine -> {
                val autoMotiveItemVm = AutoMotiveItemVM(this,PreferencesUtility.getInt(Constant.carType,0))
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(AutoMotiveEvent.UpdateItemsPerLine(autoMotiveItemVm.getItemsPerLine()))
                }
            }
            is AutoMotiveIntent.GetChannelSelect -> {
                val autoMotiveItemVm = AutoMotiveItemVM(this,PreferencesUtility.getInt(Constant.carType,0))
                coroutineScope.launch(Dispatchers.Main) {
                    // getChannelSelect must return non-null for these indices, since the !! throws
                    // otherwise.
                    _viewEvents.setEvent(AutoMotiveEvent.UpdateChannelSelect(autoMotiveItemVm.getChannelSelect(intent.itemIndex,intent.altIndex)!!))
                }
            }
            is AutoMotiveIntent.GetGuideText -> {
                val autoMotiveItemVm = AutoMotiveItemVM(this,PreferencesUtility.getInt(Constant.carType,0))
                coroutineScope.launch(Dispatchers.Main) {
                    _viewEvents.setEvent(AutoMotiveEvent.UpdateGuideText(autoMotiveItemVm.getGuideText(intent.itemIndex,intent.altIndex)))
                }
            }
            is AutoMotiveIntent.Execute -> {
                val bottomVm : BottomVm by inject(BottomVm::class.java)
                val mainVm : MainVM by inject(MainVM::class.java)
                val usbIOAdapter : UsbIOAdapter by inject(UsbIOAdapter::class.java)
                val autoMotiveItemVm = AutoMotiveItemVM(this,PreferencesUtility.getInt(Constant.carType,0))
                // The switch and touch state change synchronously, before the coroutine runs, so
                // they are already set while the alternative is looked up.
                usbIOAdapter.switch = false
                mainVm.onDispatch(MainIntent.SetTouchState(true))
                coroutineScope.launch(Dispatchers.Main) {
                    // Maps the item and alt indices to a config key, and the result is null when
                    // all_alternatives has no entry for that key.
                    val alternative = autoMotiveItemVm.getConfigKey(intent.itemIndex,intent.altIndex).let{config.all_alternatives[it]}
                    if(alternative != null){
                        assignScope(alternative)
                        // wait before re-enabling the USB switch and touch input
                        delay(4000)
                    }
                    else{
                        // With no alternative, the state is restored at once without the delay,
                        // and the return skips the second restore below.
                        usbIOAdapter.switch = true
                        mainVm.onDispatch(MainIntent.SetTouchState(false))
                        bottomVm.run()
                        return@launch
                    }
                    // Runs after the 4000 ms wait and restores in the same order as the null
                    // branch: the switch first, then touch state, then bottomVm.run.
                    usbIOAdapter.switch = true
                    mainVm.onDispatch(MainIntent.SetTouchState(false))
                    bottomVm.run()
                }

            }
        }
    }
}
