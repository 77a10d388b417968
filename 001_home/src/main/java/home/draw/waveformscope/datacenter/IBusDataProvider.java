package home.draw.waveformscope.datacenter;

import androidx.compose.ui.text.TextMeasurer;

import com.brinodex.instr.scope.decode.BusType;
import com.brinodex.vds.domain.BusData;

import home.draw.base.ChartDefine;

/**
 * Read-only state used to draw the decoded S1 and S2 bus rows.
 */
public interface IBusDataProvider {
    ChartDefine getChartDefine();

    boolean getS1Display();

    boolean getS2Display();

    int getS1OffsetY();

    int getS2OffsetY();

    BusData getS1Data();

    BusData getS2Data();

    BusType getS1Type();

    BusType getS2Type();

    TextMeasurer getTextMeasurerl();
}
