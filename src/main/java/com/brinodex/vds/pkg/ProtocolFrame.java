package com.brinodex.vds.pkg;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One acquisition frame. Each list holds one waveform per channel block, in the order read.
 */
public class ProtocolFrame {
    private int frame_number;

    private List<ProtocolWaveform> datasMain;
    private List<ProtocolWaveform> datasZoom;

    private List<ProtocolWaveform> datasFFT;

    /**
     * Instantiates a new protocol frame.
     *
     * @param frame_number 帧编号,从0开始
     */
    public ProtocolFrame(int frame_number) {
        super();
        this.frame_number = frame_number;
        this.datasMain = new ArrayList<>();
        this.datasZoom = new ArrayList<>();

        this.datasFFT = new ArrayList<>();
    }

    /**
     * The buffers in ProtocolWaveform are transient, so the JSON holds channel numbers but no
     * samples.
     */
    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }

    /**
     * Adds the Main protocol waveform.
     *
     * @param channelIndex the channel index
     * @param sb           the samples
     */
    public void addProtocolWaveformMain(int channelIndex, ShortBuffer sb) {
        datasMain.add(new ProtocolWaveform(channelIndex, sb));
    }

    /**
     * Waveforms.
     *
     * @return the list
     */
    public List<ProtocolWaveform> getWaveformsMain() {
        return datasMain;
    }


    /**
     * Adds the zoom protocol waveform.
     *
     * @param channelIndex the channel index
     * @param sb           the samples
     */
    public void addProtocolWaveformZoom(int channelIndex, ShortBuffer sb) {
        datasZoom.add(new ProtocolWaveform(channelIndex, sb));
    }

    /**
     * Waveforms Zoom
     *
     * @return the list
     */
    public List<ProtocolWaveform> getWaveformsZoom() {
        return datasZoom;
    }


    /**
     * Adds the FFT protocol waveform.
     *
     * @param channelIndex the channel index
     * @param sb           the samples
     */
    public void addProtocolWaveformFFT(int channelIndex, ShortBuffer sb) {
        datasFFT.add(new ProtocolWaveform(channelIndex, sb));
    }

    /**
     * Waveforms of FFT.
     *
     * @return the list
     */
    public List<ProtocolWaveform> getWaveformsFFT() {
        return datasFFT;
    }


    public int getFrameNumber() {
        return frame_number;
    }

}
