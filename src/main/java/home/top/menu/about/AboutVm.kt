/*
 * Turns dispatched intents into state: onDispatch copies a SetDeviceIdentity's data into a
 * StateFlow that observers collect.
 */
package home.top.menu.about

import base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import scope.DeviceIdentity

class AboutVm : BaseViewModel() {
    /**
     * Starts from a default DeviceIdentity, so collectors get a value before any intent.
     */
    private val _viewStates = MutableStateFlow<AboutState>(AboutState.UpdateDepth(DeviceIdentity()))

    val viewStates: StateFlow<AboutState> = _viewStates.asStateFlow()

    fun onDispatch(intent: AboutIntent) {
        coroutineScope.launch(Dispatchers.IO) {
            when (intent) {
                is AboutIntent.SetDeviceIdentity -> {
                    // StateFlow skips emitting when the new state equals the current one.
                    _viewStates.value = AboutState.UpdateDepth(intent.data)
                }
            }
        }
    }
}
