/*
 * Turns the raw sample buffers of a ProtocolPackage into screen-space WaveformData for the main,
 * zoom and FFT views. For main and zoom, createWaveformData skips samples that fall before the
 * first visible pixel, spreads the rest across the pixel range at a fixed step, clamps each value
 * and subtracts the stop-time offset, and the result then goes through scope.updateAverage. In
 * Roll mode the first visible pixel is moved by a skip count that getScanSkipPixel or
 * getScanSkipPixelZoom derives from timebases and the number of rolled samples. FFT data maps one
 * sample to each x unit and is not averaged.
 */
package com.brinodex.vds.pkg;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WaveformPackageImpl implements IWaveformPackage {

    /**
     * Scratch polygon shared by every main and zoom extraction; each call overwrites its points
     * and copies them out before returning.
     */
    final CPolygon path;
    private ProtocolPackage wp;
    private PackageScopeDelegate scope;
    /**
     * Clamp bound for limitY, read once in the constructor.
     */
    private int halfVertical;
    @Override
    public ProtocolPackage getProtocolPackage() {
        return wp;
    }
    public WaveformPackageImpl(ProtocolPackage wp, PackageScopeDelegate scope) {
        super();
        this.wp = wp;
        this.scope = scope;
        this.halfVertical = scope.getVerticalHalfRange();
        wp.getCountOfSamples();
        int cap = 50000;

        path = new CPolygon(new int[cap], new int[cap], cap);
    }

    /**
     * The range is inclusive on both ends; scan_skip_pixel comes in as an absolute pixel and is
     * made relative to range.left below.
     */
    private WaveformData createWaveformData(ProtocolWaveform wf, ChannelDetail cd,
                                            int count_of_samples, int scan_skip_pixel, Range range) {

        int screen_start = range.left;
        int screen_end = range.right;

        scan_skip_pixel -= screen_start;

        // Pixels per sample, for example range 0..999 gives 1000 pixels, and 2000 samples give gap
        // 0.5, so two samples share each integer x.
        int screenRange = 1 + screen_end - screen_start;
        double gap = 0;
        if (screenRange == count_of_samples) {
            gap = 1;
        } else {
            gap = screenRange / (double)count_of_samples;
        }

        // Two views of the same data: buf is consumed sample by sample, while origin is later
        // narrowed to exactly the samples that were plotted.
        ShortBuffer origin = wf.getBufferView();
        ShortBuffer buf = wf.getBufferView();

        final int before_stop_offset = scope.getPixelForVerticalDiv(cd.before_stop_offset);

        int j = 0;
        double x = screen_start;
        // Outside Roll mode the threshold equals range.left, so the skip loop stops at once. In
        // Roll mode it comes back to the original skip pixel, so with left 10, skip 30 and gap
        // 0.5, 40 samples are dropped.
        int x_scan_skip_pixel = (int) x;
        if (wp.mode_of_frame_update == FrameUpdateMode.Roll)
            x_scan_skip_pixel += scan_skip_pixel;

        // skip the samples that lie before the first visible pixel
        while (buf.hasRemaining()) {
            // A skip pixel at or below range.left drops no samples.
            if(x >= x_scan_skip_pixel) {
                break;
            }

            buf.get();
            x += gap;
        }

        Range visibleScreenRange = new Range();
        visibleScreenRange.left = (int) x;
        int y;
        // Offset pixel shifted left by 7, so an offset of 3 becomes 384. It is subtracted after
        // clamping, so stored y can go beyond the half range.
        int adcOffset = before_stop_offset << 7;
        // origin now starts at the first sample that will be plotted.
        origin.position(buf.position());
        while (buf.hasRemaining()) {
            y = buf.get();

            path.xpoints[j] = (int)x;
            path.ypoints[j] = limitY(y) - adcOffset;

            j++;
            x += gap;

            // Stops once x reaches screen_end + 1, so every stored x truncates to at most
            // screen_end; running out of samples also ends the loop.
            if (x >= screen_end + 1) {
                break;
            }
        }
        // The x after the last stored point, so with gap 1 and enough samples it is screen_end +
        // 1.
        visibleScreenRange.right = (int)x;

        path.npoints = j;
        // Together with the position set above, this makes origin hold exactly the npoints plotted
        // samples.
        origin.limit(buf.position());

        int npoints = path.npoints;
        short[] origin_data = new short[npoints];
        // Reads the backing array directly, starting at index origin.position(), so the buffer
        // must be array-backed.
        System.arraycopy(origin.array(), origin.position(), origin_data, 0, npoints);

        // rate and delta record how the stop-time scale and offset differ from the current ones,
        // with the offset change given in pixels.
        double rate = scope.ratioOfVoltagebase(cd.before_stop_scale_index, cd.current_scale_index);
        float deltaDiv = cd.current_offset - cd.before_stop_offset;
        int delta = scope.getPixelForVerticalDiv(deltaDiv);

        // Copied so the returned data does not share arrays with the scratch polygon.
        int[] xpoints = Arrays.copyOf(path.xpoints, npoints);

        return new WaveformData(true, wf.getChannel(),
                before_stop_offset,
                scope.getPixelForVerticalDiv(cd.current_offset),
                cd.before_stop_scale_index,
                visibleScreenRange,
                xpoints,
                Arrays.copyOf(path.ypoints, npoints),
                origin_data
                ,
                new WaveformData.TransformDetail(rate, delta)
        );
    }

    /**
     * Symmetric clamp, for example with halfVertical 200, 250 gives 200 and -300 gives -200.
     */
    private int limitY(int y) {
        if(y > halfVertical) {
            return halfVertical;
        } else if(y < -halfVertical) {
            return -halfVertical;
        } else {
            return y;
        }
    }
    /**
     * Plots from the buffer's current position with x equal to the sample index, using a local
     * polygon sized to the whole backing array rather than the shared one; the range reported is
     * the main screen range.
     */
    private WaveformData createWaveformDataFFT(ProtocolWaveform wf, ChannelDetail cd) {

        ShortBuffer origin = wf.getBufferView();
        ShortBuffer buf = wf.getBufferView();

        final int before_stop_offset = scope.getPixelForVerticalDiv(cd.before_stop_offset);

        int j = 0;
        int x = 0;

        int counts = buf.array().length;

        int y;
        int adcOffset = before_stop_offset << 7;
        CPolygon path = new CPolygon(new int[counts], new int[counts], counts);


        origin.position(buf.position());
        while (buf.hasRemaining()) {
            y = buf.get();

            path.xpoints[j] = x;
            path.ypoints[j] = limitY(y) - adcOffset;

            j++;
            x += 1;
        }

        path.npoints = j;
        origin.limit(buf.position());

        int npoints = path.npoints;
        short[] origin_data = new short[npoints];
        System.arraycopy(origin.array(), origin.position(), origin_data, 0, npoints);

        double rate = scope.ratioOfVoltagebase(cd.before_stop_scale_index, cd.current_scale_index);
        float deltaDiv = cd.current_offset - cd.before_stop_offset;
        int delta = scope.getPixelForVerticalDiv(deltaDiv);

        return new WaveformData(true,
                wf.getChannel(),
                before_stop_offset,
                scope.getPixelForVerticalDiv(cd.current_offset),
                cd.before_stop_scale_index,
                wp.getMainScreenRange(),
                Arrays.copyOf(path.xpoints, npoints),
                Arrays.copyOf(path.ypoints, npoints),
                origin_data
                ,
                new WaveformData.TransformDetail(rate, delta)
        );
    }
    /**
     * frame indexes the frame list and channel_in_sequence indexes that frame's main waveforms;
     * channel settings are looked up by the waveform's own channel number.
     */
    @Override
    public WaveformData extractMain(int frame, int channel_in_sequence) {

        ProtocolFrame protocolFrame = wp.getFramesOfChannels().get(frame);
        ProtocolWaveform wf = protocolFrame.getWaveformsMain().get(channel_in_sequence);
        ChannelDetail cd = wp.getChannelDetails().get(wf.getChannel());

        WaveformData waveformData = createWaveformData(wf, cd, wp.count_of_samples, getScanSkipPixel(),
                wp.getMainScreenRange());

        return scope.updateAverage(waveformData);
    }
    /**
     * Same as extractMain but uses the zoom waveforms, zoom sample count, zoom skip pixel and zoom
     * screen range.
     */
    @Override
    public WaveformData extractZoom(int frame, int channel_in_sequence) {

        ProtocolFrame protocolFrame = wp.getFramesOfChannels().get(frame);
        ProtocolWaveform wf = protocolFrame.getWaveformsZoom().get(channel_in_sequence);
        ChannelDetail cd = wp.getChannelDetails().get(wf.getChannel());

        WaveformData waveformData = createWaveformData(wf, cd, wp.count_of_samples_zoom, getScanSkipPixelZoom(),
                wp.getZoomScreenRange());

        return scope.updateAverage(waveformData);
    }
    /**
     * FFT results skip updateAverage.
     */
    @Override
    public WaveformData extractFFT(int frame, int channel_in_sequence) {

        ProtocolFrame protocolFrame = wp.getFramesOfChannels().get(frame);
        ProtocolWaveform wf = protocolFrame.getWaveformsFFT().get(channel_in_sequence);

        WaveformData waveformData = createWaveformDataFFT(wf, wp.getChannelDetails().get(wf.getChannel()));

        return waveformData;
    }
    /**
     * One entry per main channel, in order, from the newest frame at index countOfFrames() - 1.
     */
    @Override
    public List<WaveformData> lastFrames() {

        int frame=countOfFrames()-1;

        List<WaveformData> waveformDataList = new ArrayList<WaveformData>();
        for(int channel_in_sequence=0;channel_in_sequence<countOfChannels();channel_in_sequence++){
            waveformDataList.add(extractMain(frame, channel_in_sequence));
        }

        return waveformDataList;
    }

    @Override
    public Range getScreenRange() {
        return wp.getMainScreenRange();
    }
    @Override
    public SamplesDrawMode getModeOfSampleDraw() {
        return wp.getModeOfSampleDraw();
    }
    @Override
    public FrameUpdateMode getModeOfFrameUpdate() {
        return wp.getModeOfFrameUpdate();
    }
    @Override
    public SamplesDrawMode getModeOfSampleDrawZoom() {
        return wp.getModeOfSampleDrawZoom();
    }
    @Override
    public FrameUpdateMode getModeOfFrameUpdateZoom() {
        return wp.getModeOfFrameUpdateZoom();
    }
    @Override
    public int countOfFrames() {
        return wp.getCountOfFrames();
    }
    @Override
    public int countOfChannels() {
        return wp.getCountOfChannels();
    }

    @Override
    public int countOfChannelsZoom() {
        return wp.getCountOfChannelsZoom();
    }

    @Override
    public int countOfChannelsFFT() {
        return wp.getCountOfChannelsFFT();
    }

    @Override
    public int countOfSamples() {
        return wp.getCountOfSamples();
    }
    /**
     * True only in the Stop and Ready states.
     */
    @Override
    public boolean isUseDataInMemory() {
        return wp.status_of_runtime == RuntimeStatus.Stop || wp.status_of_runtime == RuntimeStatus.Ready;
    }

    /**
     * Skip equals the display window in pixels (5 divisions each of acquisition and stop-time
     * timebase, plus the trigger delta) minus the rolled samples in pixels. For example tb and tbs
     * of 1 ms give a pixel time of 10 µs and a window of 1000 pixels, and 5000 rolled samples at
     * 1E06 per second take 5 ms, which is 500 pixels, so the skip is 500.
     */
    public int getScanSkipPixel() {
        double tb = scope.getTimebaseValue(scope.getAcquisitionScaleIndex());
        double tbs = scope.getTimebaseValue(this.wp.status_before_stop.time_scale_index);
        double sampleRate = this.wp.status_before_stop.getSampleRate() * 1E06;
        double waveDispTime = tb * 5;
        double collectionTime = tbs * 5;
        double pixelTime = tb / 100;
        double deltaHori = this.wp.status_before_stop.hori_trig_time - scope.getAcquisitionOffset()*pixelTime;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel.
        int disppixel =  (int)((waveDispTime + collectionTime + deltaHori) / pixelTime + 0.5);
        // The product of getSampleRate() and 1E06 is used as samples per unit time when converting
        // the rolled-sample count into a duration.
        int rollpixel = (int) ((this.wp.count_of_roll_samples_in_deep / sampleRate) / pixelTime);
        int skipPixel= disppixel - rollpixel;

        return skipPixel;
    }

    /**
     * Zoom variant: pixels are sized by the zoom timebase, and the trigger delta subtracts both
     * the main offset at main pixel time and the zoom offset at zoom pixel time.
     */
    public int getScanSkipPixelZoom() {
        double tb = scope.getTimebaseValue(scope.getAcquisitionScaleIndexZoom());
        double tbs = scope.getTimebaseValue(this.wp.status_before_stop.time_scale_index);
        double tbm = scope.getTimebaseValue(scope.getAcquisitionScaleIndex());
        double sampleRate = this.wp.status_before_stop.getSampleRate() * 1E06;
        double waveDispTime = tb * 5;
        double collectionTime = tbs * 5;
        double pixelTime = tb / 100;
        double pixelTime_m = tbm / 100;
        double deltaHori = this.wp.status_before_stop.hori_trig_time - scope.getAcquisitionOffset()*pixelTime_m - scope.getAcquisitionOffsetZoom()*pixelTime;
        int disppixel =  (int)((waveDispTime + collectionTime + deltaHori) / pixelTime + 0.5);
        int rollpixel = (int) ((this.wp.count_of_roll_samples_in_deep / sampleRate) / pixelTime);
        int skipPixel= disppixel - rollpixel;

        return skipPixel;
    }

}
