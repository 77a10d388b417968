/*
 * Collects viewStates so that each emission triggers an Init dispatch.
 */
package home.top.menu.measure

/**
 * 监听ViewModel暴露出来的State
 */
suspend fun collectViewStates(
    vmDelegate: Lazy<MainMenuMeasureVM>,
) {
    vmDelegate.value.viewStates.collect(MeasureInitCollector(vmDelegate))
}
