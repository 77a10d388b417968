package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import home.Home

/**
 * The window's content: the home screen, in a Box so that its click lock lies over it.
 */
@Composable
fun TopBottomSample() {
    Box(Modifier.fillMaxSize()) {
        Home()
    }
}
