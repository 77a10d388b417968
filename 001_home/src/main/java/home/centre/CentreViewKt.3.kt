package home.centre

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import home.bottom.BottomVm
import home.bottom.cursor.CursorVm
import home.draw.widget.ChannelType
import home.right.channel.ChannelVm
import home.right.math.vm.MathManageVm
import home.top.TopVm
import home.top.menu.measure.MainMenuMeasureVM
import home.top.menu.measure.MeasureTypeSelectData
import home.top.menu.setting.SettingVm
import unnamed.MainVM

/**
 * A read of state.value made during composition subscribes the caller to this state, so it
 * recomposes when the value is next written.
 */
private fun selectedChannel(state: MutableState<ChannelType>) = state.value

/**
 * Assigning state.value notifies every snapshot reader of this state, so composables that read it
 * are scheduled to recompose.
 */
private fun setSelectedChannel(state: MutableState<ChannelType>, value: ChannelType) {
    state.value = value
}

private fun textColor(state: MutableState<Color>) = state.value

fun setTextColor(state: MutableState<Color>, value: Color) {
     state.value = value
}

private fun isXOn(state: MutableState<Boolean>) = state.value

fun setIsXOn(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun deltaX(state: MutableState<String>) = state.value

/**
 * These coordinates are stored as text ready for display; nothing here parses, validates or
 * formats them.
 */
fun setDeltaX(state: MutableState<String>, value: String) {
    state.value = value
}

private fun x1(state: MutableState<String>) = state.value

fun setX1(state: MutableState<String>, value: String) {
    state.value = value
}

private fun x2(state: MutableState<String>) = state.value

fun setX2(state: MutableState<String>, value: String) {
    state.value = value
}

private fun fractionOfDeltaX(state: MutableState<String>) = state.value

fun setFractionOfDeltaX(state: MutableState<String>, value: String) {
    state.value = value
}

private fun isYOn(state: MutableState<Boolean>) = state.value

fun setIsYOn(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun deltaY(state: MutableState<String>) = state.value

fun setDeltaY(state: MutableState<String>, value: String) {
    state.value = value
}

private fun y1(state: MutableState<String>) = state.value

fun setY1(state: MutableState<String>, value: String) {
    state.value = value
}

private fun y2(state: MutableState<String>) = state.value

fun setY2(state: MutableState<String>, value: String) {
    state.value = value
}

private fun isCursorOpen(state: MutableState<Boolean>) = state.value

fun setIsCursorOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun zoomHeight(state: MutableState<Int>) = state.value

private fun setZoomHeight(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun channelDisplay1(state: MutableState<Boolean>) = state.value

fun setChannelDisplay1(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun channelDisplay2(state: MutableState<Boolean>) = state.value

fun setChannelDisplay2(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun channelDisplay3(state: MutableState<Boolean>) = state.value

fun setChannelDisplay3(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun channelDisplay4(state: MutableState<Boolean>) = state.value

fun setChannelDisplay4(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun hintEnable(state: MutableState<Boolean>) = state.value

fun setHintEnable(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun progress(state: MutableState<Int>) = state.value

/**
 * No range is enforced; the value is stored exactly as given.
 */
fun setProgress(state: MutableState<Int>, value: Int) {
    state.value = value
}

fun dotNum(state: MutableState<Int>) = state.value

fun setDotNum(state: MutableState<Int>, value: Int) {
     state.value = value
}

private fun hintContent(state: MutableState<String>) = state.value

fun setHintContent(state: MutableState<String>, value: String) {
     state.value = value
}

private fun fftInfoEnable(state: MutableState<Boolean>) = state.value

fun setFftInfoEnable(state: MutableState<Boolean>, value: Boolean) {
     state.value = value
}

private fun fftInfo(state: MutableState<String>) = state.value

private fun setFftInfo(state: MutableState<String>, value: String) {
     state.value = value
}

private fun isZoom(state: MutableState<Boolean>) = state.value

fun setIsZoom(state: MutableState<Boolean>, value: Boolean) {
     state.value = value
}

private fun showRadixKeyboard(state: MutableState<Boolean>) = state.value

private fun setShowRadixKeyboard(state: MutableState<Boolean>, value: Boolean) {
     state.value = value
}

private fun showDelayMeasure(state: MutableState<Boolean>) = state.value

private fun setShowDelayMeasure(state: MutableState<Boolean>, value: Boolean) {
     state.value = value
}

private fun showPhaseMeasure(state: MutableState<Boolean>) = state.value

private fun setShowPhaseMeasure(state: MutableState<Boolean>, value: Boolean) {
     state.value = value
}

private fun measureSelectList(state: MutableState<List<MeasureTypeSelectData>>) = state.value

/**
 * The list is replaced as a whole; changing the contents of the list held in state.value does not
 * write the state, so readers only see a change when a new list is assigned here.
 */
fun setMeasureSelectList(
    state: MutableState<List<MeasureTypeSelectData>>,
    value: List<MeasureTypeSelectData>
) {
     state.value = value
}

/**
 * Reading a Lazy's value runs its initializer on the first call and returns that same instance
 * afterwards, so any of these accessors may be what first creates its view model.
 */
fun channelVm(delegate: Lazy<ChannelVm>) = delegate.value

fun bottomVm(delegate: Lazy<BottomVm>) = delegate.value

fun settingVm(delegate: Lazy<SettingVm>) = delegate.value

private fun topVm(delegate: Lazy<TopVm>) = delegate.value

fun mathManageVm(delegate: Lazy<MathManageVm>) = delegate.value

fun mainVM(delegate: Lazy<MainVM>) = delegate.value

fun mainMenuMeasureVM(delegate: Lazy<MainMenuMeasureVM>) = delegate.value

fun cursorVm(delegate: Lazy<CursorVm>) = delegate.value
