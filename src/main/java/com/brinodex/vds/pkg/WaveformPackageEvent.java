/*
 * Pairs a raw waveform package with per-channel frequencies, ADC averages and the sample rate. It
 * also turns the package into one WaveformData per frame and channel.
 */
package com.brinodex.vds.pkg;

import com.brinodex.util.convert.UnitConversionUtil;
import java.util.ArrayList;
import java.util.List;

public class WaveformPackageEvent {

    /**
     * 未处理原始数据
     */
    public transient IWaveformPackage wfpack;
    /**
     * 如果有数据，则频率有效
     */
    public List<Double> frequencies;
    /**
     * 针对每个通道AD的分析结果值
     */
    public List<Double> statistic_averages;

    /**
     * 采样率（MHz）
     */
    public double sample_rate_MHz;

    public WaveformPackageEvent(IWaveformPackage wfpack,
                                List<Double> frequencies,
                                List<Double> averages_adc,
                                double sample_rate_MHz) {
        this.frequencies = frequencies;
        this.wfpack = wfpack;
        this.statistic_averages = averages_adc;
        this.sample_rate_MHz = sample_rate_MHz;
    }

    public String getFrequency(int index) {
        Double aDouble = frequencies.get(index);
        // Frequencies at or below 2 get the fixed label "<2Hz", and higher ones go to the unit
        // formatter.
        return aDouble <= 2 ? "<2Hz" : UnitConversionUtil.getSimplifiedFrequencyLabel_Hz_hwfreq(aDouble);
    }

    @Override
    public String toString() {
        // Rendered as JSON via GsonUtil.
        return GsonUtil.toJson(this);
    }

    public List<WaveformData> getWaveformDataList() {
        List<WaveformData> list = new ArrayList<>();
        int countOfFrames = wfpack.countOfFrames();
        int countOfChannels = wfpack.countOfChannels();
        // Entries are in frame-major order: with 2 frames and 3 channels the list holds 6 entries,
        // and frame f, channel c sits at index f * 3 + c.
        for (int f = 0; f < countOfFrames; f++) {
            for (int channel_in_sequence = 0; channel_in_sequence < countOfChannels; channel_in_sequence++) {
                WaveformData wfd = wfpack.extractMain(f, channel_in_sequence);
                list.add(wfd);
            }
        }
        return list;
    }
}
