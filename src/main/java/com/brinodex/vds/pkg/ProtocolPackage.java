/*
 * Holds one decoded waveform package: header counts and modes, screen ranges, status from before
 * the stop, four per-channel details and the list of frames. The decoder writes the public fields
 * directly and fills details through forEachChannelDetail. setCountOfFrames must be called before
 * addWaveformFrame, because it creates the frame list. The frame list is transient, so the JSON
 * form leaves out all sample data.
 */
package com.brinodex.vds.pkg;

import com.brinodex.vds.function.Consumer;
import com.brinodex.vds.pkg.IWaveformPackage.FrameUpdateMode;
import com.brinodex.vds.pkg.IWaveformPackage.RuntimeStatus;
import com.brinodex.vds.pkg.IWaveformPackage.SamplesDrawMode;

import java.util.ArrayList;
import java.util.List;

public class ProtocolPackage {
    public RuntimeStatus status_of_runtime;

    public short vertical_resolution;
    /**
     * A negative value marks an empty package.
     */
    public short count_of_channels;

    public int count_of_samples; //main
    public short count_of_channels_zoom; //zoom,only zoom
    public int count_of_samples_zoom; //zoom,only  zoom
    /**
     * Kept private so that setting it goes through setCountOfFrames, which also allocates the
     * frame list.
     */
    private short count_of_frames;

    public short count_of_channels_fft;
    public int count_of_samples_fft;


    public SamplesDrawMode mode_of_samples_draw;//main
    public SamplesDrawMode mode_of_samples_draw_zoom;//zoom

    public FrameUpdateMode mode_of_frame_update;
    public FrameUpdateMode mode_of_frame_update_zoom;

    public int count_of_roll_samples_in_deep;
    /**
     * Ranges are created up front so the decoder can assign left and right directly.
     */
    public Range main_screen_range = new Range();// main

    public Range zoom_screen_range = new Range();//only zoom do

    /**
     * Always four entries, where index i holds channel i.
     */
    private List<ChannelDetail> channel_detail;
    public StatusBeforeStop status_before_stop = new StatusBeforeStop();
    /**
     * Null until setCountOfFrames runs; transient, so Gson skips it.
     */
    private transient List<ProtocolFrame> frames_of_channels;

    /**
     * Instantiates a new protocol package.
     */
    public ProtocolPackage() {
        this.channel_detail = new ArrayList<>();
        // Four entries are created no matter how many channels the package reports, matching the
        // decoder's four-channel limit.
        for (int i = 0; i < 4; i++)
            channel_detail.add(new ChannelDetail(i));
    }

    /**
     * Gets the channel detail.
     *
     * @return the channel detail
     */
    public List<ChannelDetail> getChannelDetails() {
        // Returns the live list, so changes by callers affect this package.
        return channel_detail;
    }



    /**
     * 状态
     */
    public RuntimeStatus getStatusOfRuntime() {
        return status_of_runtime;
    }


    @Override
    public String toString() {
        return "ProtocolPackage{" +
                "status_of_runtime=" + status_of_runtime +
                ", vertical_resolution=" + vertical_resolution +
                ", count_of_channels=" + count_of_channels +
                ", count_of_samples=" + count_of_samples +
                ", count_of_channels_zoom=" + count_of_channels_zoom +
                ", count_of_samples_zoom=" + count_of_samples_zoom +
                ", count_of_frames=" + count_of_frames +
                ", count_of_channels_fft=" + count_of_channels_fft +
                ", count_of_samples_fft=" + count_of_samples_fft +
                ", mode_of_samples_draw=" + mode_of_samples_draw +
                ", mode_of_samples_draw_zoom=" + mode_of_samples_draw_zoom +
                ", mode_of_frame_update=" + mode_of_frame_update +
                ", mode_of_frame_update_zoom=" + mode_of_frame_update_zoom +
                ", count_of_roll_samples_in_deep=" + count_of_roll_samples_in_deep +
                ", main_screen_range=" + main_screen_range +
                ", zoom_screen_range=" + zoom_screen_range +
                ", status_before_stop=" + status_before_stop +
                '}';
    }

    /**
     * Serializes this package as JSON.
     */
    public String toString2() {
        // The output has no frame or sample data, because the frame list is transient.
        return GsonUtil.toJson(this);
    }


    public SamplesDrawMode getModeOfSampleDraw() {
        return mode_of_samples_draw;
    }


    public SamplesDrawMode getModeOfSampleDrawZoom() {
        return mode_of_samples_draw_zoom;
    }

    public FrameUpdateMode getModeOfFrameUpdate() {
        return mode_of_frame_update;
    }

    public FrameUpdateMode getModeOfFrameUpdateZoom() {
        return mode_of_frame_update;
    }

    /**
     * Frames of channels.
     */
    public List<ProtocolFrame> getFramesOfChannels() {
        return frames_of_channels;
    }


    /**
     * 主窗口样点数
     */
    public int getCountOfSamples() {
        return count_of_samples;
    }

    /**
     * 主窗口通道数目
     */
    public short getCountOfChannels() {
        return count_of_channels;
    }


    /**
     * 缩放窗口样点数
     */
    public int getCountOfSamplesZoom() {
        return count_of_samples_zoom;
    }

    /**
     * 缩放窗口通道数目
     */
    public short getCountOfChannelsZoom() {
        return count_of_channels_zoom;
    }

    /**
     * 频谱样点数
     */
    public int getCountOfSamplesFFT() {
        return count_of_samples_fft;
    }

    /**
     * 频谱通道数目
     */
    public short getCountOfChannelsFFT() {
        return count_of_channels_fft;
    }


    public Range getMainScreenRange() {
        return main_screen_range;
    }

    public Range getZoomScreenRange() {
        return zoom_screen_range;
    }


    public short getCountOfFrames() {
        return count_of_frames;
    }

    public void setCountOfFrames(short count_of_frames) {
        this.count_of_frames = count_of_frames;
        // Each call replaces the list with a new empty one, dropping any frames already added. The
        // count is only a capacity hint, and a negative value makes the ArrayList constructor
        // throw IllegalArgumentException.
        frames_of_channels = new ArrayList<>(count_of_frames);
    }


    /**
     * Adds the frames.
     */
    public ProtocolFrame addWaveformFrame(int frameIndex) {
        // The index becomes the frame number without any check against the count, and frames are
        // kept in call order; this throws NullPointerException if setCountOfFrames was never
        // called.
        final ProtocolFrame frame = new ProtocolFrame(frameIndex);
        frames_of_channels.add(frame);
        return frame;
    }


    /**
     * For each channel detail.
     *
     * @param consumer the consumer
     */
    public void forEachChannelDetail(Consumer<ChannelDetail> consumer) {

        // Visits the channels in order 0 to 3.
        for (ChannelDetail channelDetail : channel_detail)
            consumer.accept(channelDetail);
    }

    public boolean isEmptyPackage() {
        // Zero channels still counts as a non-empty package; only a negative count counts as
        // empty.
        return count_of_channels < 0;
    }

}
