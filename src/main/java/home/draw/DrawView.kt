package home.draw

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.onDrag
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isAltPressed
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import home.draw.graph.GraphViewModel
import java.util.UUID
import org.koin.java.KoinJavaComponent.inject
import unnamed.MainIntent
import unnamed.MainVM

/**
 * Assigned once, on the first size change, and kept at file level, so it outlives recomposition
 * and is shared by every DrawView.
 */
private lateinit var waveformSurfaceManager: WaveformSurfaceManager
/**
 * Starts non-null; each refresh writes a fresh random UUID, so the value always changes and
 * readers are notified.
 */
private val action: MutableState<Any?> = mutableStateOf(10)
private val mainVM: MainVM by inject(MainVM::class.java)

/**
 * Draws a waveform on a canvas using the provided modifier and zoom state.
 * Uses a `GraphViewModel` for rendering logic via dependency injection.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalFoundationApi::class)
@Composable
fun DrawView(modifier: Modifier, isZoom: Boolean) {
    val graphViewModel: GraphViewModel by inject(GraphViewModel::class.java)
    // onDrag reports deltas, so the pointer position is rebuilt by adding them to the press
    // position.
    var lastMouseX = 0f
    var lastMouseY = 0f
    // Runs after each recomposition, but does nothing until the first size change has created the
    // manager; the view is rebuilt only when the graph mode changes.
    SideEffect { changeScaleMode(isZoom) }
    Canvas(modifier = modifier.onSizeChanged {
        initManager(it, graphViewModel)
    }.clipToBounds()
        .onPointerEvent(PointerEventType.Press) {
            val position = it.changes.first().position
            lastMouseX = position.x
            lastMouseY = position.y
            waveformSurfaceManager.onDown(lastMouseX.toInt(), lastMouseY.toInt())
        }.onPointerEvent(PointerEventType.Release) {
            // Uses the last tracked position, not the release event's own position.
            waveformSurfaceManager.onUp(lastMouseX.toInt(), lastMouseY.toInt())
        }.onDrag {
            lastMouseX += it.x
            lastMouseY += it.y
            waveformSurfaceManager.onMove(lastMouseX.toInt(), lastMouseY.toInt())
            mainVM.onDispatch(MainIntent.CloseDialog)
        }.onPointerEvent(PointerEventType.Scroll) {
            // Ctrl takes priority over Alt; a plain scroll is ignored.
            if (it.keyboardModifiers.isCtrlPressed) {
                waveformSurfaceManager.onVertical(it.changes.first().scrollDelta.y)
            } else if (it.keyboardModifiers.isAltPressed) {
                waveformSurfaceManager.onHorizontal(it.changes.first().scrollDelta.y)
            }
        }) {
        if (action.value != null) {
            // Reading the state makes the canvas redraw whenever a refresh is requested.
        }
        waveformSurfaceManager.draw(this)
    }
}

/**
 * Toggles the scale mode between zoom-in and zoom-out based on the given state.
 * If the `waveformSurfaceManager` is initialized, it updates the scale mode accordingly.
 */
private fun changeScaleMode(isZoom: Boolean) {
    if (isZoom) {
        if (::waveformSurfaceManager.isInitialized) {
            waveformSurfaceManager.setScaleMode(true)
            waveformSurfaceManager.change()
        }
    } else {
        if (::waveformSurfaceManager.isInitialized) {
            waveformSurfaceManager.setScaleMode(false)
            waveformSurfaceManager.change()
        }
    }
}

/**
 * Initializes the `waveformSurfaceManager` if it's not already created.
 * Measures the window rectangle based on the provided size.
 */
private fun initManager(size: IntSize, graphViewModel: GraphViewModel) {
    // Later calls reuse the first manager and the view model it was built with; only the size is
    // re-measured.
    if (!::waveformSurfaceManager.isInitialized) {
        waveformSurfaceManager = WaveformSurfaceManager(graphViewModel) { action.value = UUID.randomUUID() }
    }
    waveformSurfaceManager.measureWindowRect(size.toSize())
}
