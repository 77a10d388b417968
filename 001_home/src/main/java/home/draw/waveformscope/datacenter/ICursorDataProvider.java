package home.draw.waveformscope.datacenter;

import androidx.compose.ui.graphics.Color;

import com.brinodex.cursor.CursorLineChoose;
import com.brinodex.cursor.CursorModeChoose;
import com.brinodex.cursor.CursorWindowChoose;

import home.draw.base.ChartDefine;
import home.draw.widget.ChannelType;

import java.util.List;

/**
 * Read-only state used to draw the cursor lines and to catch them by touch.
 */
public interface ICursorDataProvider {
    ChartDefine getChartDefine();

    boolean getCursorSwitch();

    CursorLineChoose getCursorLineChoose();

    CursorWindowChoose getCursorWindowChoose();

    /**
     * At least four entries, one per cursor line.
     */
    List<Color> getCursorLineColors();

    boolean getCursorX1Display();

    boolean getCursorX2Display();

    boolean getCursorY1Display();

    boolean getCursorY2Display();

    int getCursorX1();

    int getCursorX2();

    int getCursorY1();

    int getCursorY2();

    boolean getCursorPressState();

    ChannelType getChannelType();

    boolean getCursorInfoHasDrawn();

    CursorModeChoose getCursorModeChoose();
}
