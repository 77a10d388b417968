package home.draw.waveformscope.datacenter

import androidx.compose.ui.graphics.Color

import com.brinodex.cursor.CursorLineChoose
import com.brinodex.cursor.CursorModeChoose
import com.brinodex.cursor.CursorWindowChoose

import home.draw.base.ChartDefine
import home.draw.widget.ChannelType

/**
 * Read-only state used to draw the cursor lines and to catch them by touch.
 */
interface ICursorDataProvider {
    val chartDefine: ChartDefine
    val cursorSwitch: Boolean
    val cursorLineChoose: CursorLineChoose
    val cursorWindowChoose: CursorWindowChoose
    /**
     * At least four entries, one per cursor line.
     */
    val cursorLineColors: List<Color>
    val cursorX1Display: Boolean
    val cursorX2Display: Boolean
    val cursorY1Display: Boolean
    val cursorY2Display: Boolean
    val cursorX1: Int
    val cursorX2: Int
    val cursorY1: Int
    val cursorY2: Int
    val cursorPressState: Boolean
    val channelType: ChannelType
    val cursorInfoHasDrawn: Boolean
    val cursorModeChoose: CursorModeChoose
}
