package home.draw.waveformscope.datacenter;

import com.brinodex.waveformbase.WaveformGraphElement;

import home.draw.base.ChartDefine;
import home.draw.widget.ChannelType;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.ranges.IntRange;

/**
 * 所有和波形有关的数据
 */
public interface IWaveformDataProvider {
    ChartDefine getChartDefine();

    //获取各通道的波形在屏幕x处的数值范围
    Map<ChannelType, IntRange> getMainWaveformsPoint(int x);

    /**
     * Same per-column lookup as the main view, done against the zoomed window.
     */
    Map<ChannelType, IntRange> getZoomWaveformsPoint(int x);

    //正常模式下所有通道的波形绘制元素
    List<Pair<ChannelType, WaveformGraphElement>> getNormalWaveformGraphElements();

    //概览模式下所有通道的波形绘制元素
    List<Pair<ChannelType, WaveformGraphElement>> getOverviewWaveformGraphElements();

    //导航模式下所有通道的波形绘制元素
    List<Pair<ChannelType, WaveformGraphElement>> getNavigationWaveformGraphElements();
}
