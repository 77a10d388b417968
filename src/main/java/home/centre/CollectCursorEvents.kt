/*
 * Routes cursor events from the CursorVm's event stream into Compose state holders, so each event
 * kind updates only the MutableState passed for it, through its matching setter. The caller
 * supplies one state per cursor property. The function suspends while collection runs, so it must
 * be launched from a coroutine.
 */
package home.centre

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.brinodex.appstore.utils.collect_new
import home.bottom.cursor.CursorEvent
import home.bottom.cursor.CursorVm

suspend fun collectCursorEvents(
    cursorVMDelegate: Lazy<CursorVm>,
    isCursorOpenDelegate: MutableState<Boolean>,
    textColorDelegate: MutableState<Color>,
    deltaXDelegate: MutableState<String>,
    deltaYDelegate: MutableState<String>,
    fractionOfDeltaXDelegate: MutableState<String>,
    isXOnDelegate: MutableState<Boolean>,
    isYOnDelegate: MutableState<Boolean>,
    x1Delegate: MutableState<String>,
    x2Delegate: MutableState<String>,
    y1Delegate: MutableState<String>,
    y2Delegate: MutableState<String>,
) {
    // Reading value on the Lazy creates the view model if that has not happened yet. Collection
    // then runs against that one instance for the life of this call.
    cursorVMDelegate.value.viewEvents.collect_new {
        // Each branch hands the event's payload to its setter together with the state of the same
        // name. Event types without a branch fall to the empty else and change nothing.
        when(it) {
            is CursorEvent.IsCursorOpen -> {
                setIsCursorOpen(isCursorOpenDelegate,it.isCursorOpen)
            }
            is CursorEvent.TextColor -> {
                setTextColor(textColorDelegate,it.color)
            }
            is CursorEvent.deltaX -> {
                setDeltaX(deltaXDelegate,it.deltaX)
            }
            is CursorEvent.deltaY -> {
                setDeltaY(deltaYDelegate,it.deltaY)
            }
            is CursorEvent.fractionOfDeltaX -> {
                setFractionOfDeltaX(fractionOfDeltaXDelegate,it.fractionOfDeltaX)
            }
            is CursorEvent.isXOn -> {
                setIsXOn(isXOnDelegate,it.isXOn)
            }
            is CursorEvent.isYOn -> {
                setIsYOn(isYOnDelegate,it.isYOn)
            }
            is CursorEvent.x1 -> {
                setX1(x1Delegate,it.x1)
            }
            is CursorEvent.x2 -> {
                setX2(x2Delegate,it.x2)
            }
            is CursorEvent.y1 -> {
                setY1(y1Delegate,it.y1)
            }
            is CursorEvent.y2 -> {
                setY2(y2Delegate,it.y2)
            }
            else -> {}
        }
    }
}
