/*
 * Sealed set of events for the bottom bar, so a when over them needs no else branch; every case
 * except CursorReload carries its payload as properties.
 */
package home.bottom

sealed class BottomEvent {
    //更新屏幕下方label
    data class UpdateScaleLabel(val scaleLabel: String) : BottomEvent()
    //更新在列表中的选择index
    data class HorScaleSelectedIndex(val index: Int) : BottomEvent()
    data class UpdateOrientation(val orientation:Boolean) : BottomEvent()
    data class UpdateScanMode(val scanMode: Boolean) : BottomEvent()
    data class Auto(val enable:Boolean,val progress: Int): BottomEvent()
    data class AutoMessage(val showToastMessage: String) : BottomEvent()
    object CursorReload : BottomEvent()
}
