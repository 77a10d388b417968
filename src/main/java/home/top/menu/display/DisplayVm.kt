/*
 * Turns every DisplayIntent into exactly one DisplayState on a StateFlow. The two page requests
 * read the current values. The four setters write to DisplayModel, then publish the value read
 * back from the model after the write. Only the latest state is held, and each page ignores the
 * other page's states.
 */
package home.top.menu.display

import base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The Display tab's view model: each intent answers with the state its page shows.
 */
class DisplayVm(private val model: DisplayModel) : BaseViewModel() {
    /**
     * Holds DisplayState.empty until the first intent. A state equal to the current one is not
     * emitted again.
     */
    private val _viewStates = MutableStateFlow<DisplayState>(DisplayState.empty)
    val viewStates: StateFlow<DisplayState> = _viewStates.asStateFlow()

    fun onDispatch(intent: DisplayIntent) {
        _viewStates.value = when (intent) {
            is DisplayIntent.Common -> DisplayState.UpdateCommon(model.brightness, model.displayHorRef)
            is DisplayIntent.HorRef -> {
                // Reading back through the model returns what DisplayPlugin holds after the write,
                // not the raw intent value.
                model.displayHorRef = intent.displayHorRef
                DisplayState.UpdateHorRef(model.displayHorRef)
            }
            is DisplayIntent.Brightness -> {
                model.brightness = intent.brightness
                DisplayState.UpdateBrightness(model.brightness)
            }
            is DisplayIntent.Graticule -> DisplayState.UpdateGraticule(model.intensity, model.displayMode)
            is DisplayIntent.Mode -> {
                model.displayMode = intent.displayMode
                DisplayState.UpdateDisplayMode(model.displayMode)
            }
            is DisplayIntent.Intensity -> {
                model.intensity = intent.intensity
                DisplayState.UpdateIntensity(model.intensity)
            }
        }
    }
}
