/*
 * Dispatches MeasureIntent.Init for every state the view model emits, without reading the state
 * itself.
 */
package home.top.menu.measure

import kotlinx.coroutines.flow.FlowCollector

class MeasureInitCollector(private val vmDelegate: Lazy<MainMenuMeasureVM>) :
    FlowCollector<MeasureState> {
    override suspend fun emit(state: MeasureState) {
        vmDelegate.value.onDispatch(MeasureIntent.Init)
    }

}
