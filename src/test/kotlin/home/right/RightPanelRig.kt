package home.right

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import home.bottom.BottomRig

/**
 * The right panel's tests start the program as the bottom bar's do ([BottomRig]), drawn at the
 * default density.
 */
object RightPanelRig {
    /** Composes [content] inside the started program. */
    @Composable
    fun Started(content: @Composable () -> Unit) {
        BottomRig.start()
        MaterialTheme { content() }
    }
}
