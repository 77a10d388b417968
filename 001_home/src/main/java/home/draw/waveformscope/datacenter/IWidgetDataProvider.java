package home.draw.waveformscope.datacenter;

import androidx.compose.ui.text.TextMeasurer;

import home.draw.base.ChartDefine;
import home.draw.widget.ChannelType;
import home.right.trigger.TriggerLevelMode;

import java.util.List;

/**
 * 波形的UI数据都从这里提供
 */
public interface IWidgetDataProvider {
    ChartDefine getChartDefine();

    //通道顺序列表
    List<ChannelType> getChannelOrderList();

    //通道偏移
    int getChannelOffset(ChannelType type);

    boolean isChannelEnable(ChannelType type);

    boolean isChannelSelected(ChannelType type);

    /**
     * Horizontal offsets are Long, while channel offsets are Int.
     */
    long getHorizontalOffset();

    long getZoomHorizontalOffset();

    boolean isHorizontalDisplay();

    //导航指示框的中心位置
    int getNavigationIndicatorCenter();

    /**
     * Used together with the indicator center to place the navigation box.
     */
    int getNavigationIndicatorLength();

    int getTriggerSelectSource();

    boolean isTriggerMarkDisplay();

    TriggerLevelMode getTriggerLevelMode();

    int getTriggerMarkOffset();

    /**
     * Returns text that is ready to show, not a numeric level.
     */
    String getTriggerLevelText();

    boolean isTriggerLineDisplay();

    int getTriggerLineOffset();

    boolean isMathDisplay();

    int getMathOffset();

    /** All text measure uses this measureStyle. **/
    TextMeasurer getTextMeasurerl();
}
