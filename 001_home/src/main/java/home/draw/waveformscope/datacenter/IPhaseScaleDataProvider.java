package home.draw.waveformscope.datacenter;

import androidx.compose.ui.text.TextMeasurer;

import home.draw.base.ChartDefine;

/**
 * Read-only state used to draw the phase scale lines and their text.
 */
public interface IPhaseScaleDataProvider {
    ChartDefine getChartDefine();

    boolean getSwitch();

    int getCylinder();

    int getAngle();

    boolean getPressState();

    int getFirstLineLocal();

    int getLastLineLocal();

    TextMeasurer getTextMeasurerl();
}
