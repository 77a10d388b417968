/*
 * Parses a little-endian binary waveform package from a ByteBuffer into a ProtocolPackage. decode
 * reads a header partly in sequence and partly from fixed absolute offsets, filling the package
 * fields and its four ChannelDetail entries. It then seeks to the frame data and reads, for each
 * frame, a main and a zoom sample block, and finally one FFT block that it attaches to the first
 * frame. Every read shares the buffer's position, so each step relies on the previous one leaving
 * it in the right place.
 */
package com.brinodex.vds.pkg;

import com.brinodex.vds.function.Consumer;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class GroupUtil {

    public static final int SyncCodeCount = 10;

    /**
     * Runs the item op on the buffer and restores the buffer position afterwards.
     *
     * @param <T>    the type
     * @param itemOp the item op
     * @param buf    the buf
     */
    public static <T extends Buffer> void doWithReposition(Consumer<T> itemOp, T buf) {
        // A null op returns at once and leaves the buffer untouched; a null buffer likewise skips
        // the op.
        if (itemOp == null) return;

        if (buf != null) {
            final int mark = buf.position();

            itemOp.accept(buf);

            // The position is restored only when the op returns normally; if it throws, the buffer
            // stays wherever the op left it.
            buf.position(mark);
        }
    }

    /**
     * Writes sb's remaining shorts at bb's position in bb's byte order, because the short view
     * takes bb's order.
     */
    public static void putShortBuffer(ByteBuffer bb, ShortBuffer sb) {
        doWithReposition(it -> {
            final int remaining = it.remaining();
            bb.asShortBuffer().put(it);
            // The view's position is separate from bb's, so bb is advanced by hand, two bytes per
            // short: 3 shorts written at position 10 leave bb at 16. sb's own position is restored
            // afterwards.
            bb.position(bb.position() + remaining * 2);
        }, sb);
    }


    public static final ProtocolPackage decode(ByteBuffer bb) throws Exception {
        return decode(bb, false);
    }

    /**
     * With onlyHead set, only the header is parsed and no sample data is read. The method changes
     * the caller's buffer: it sets the byte order and moves the position.
     */
    public static final ProtocolPackage decode(ByteBuffer bb, boolean onlyHead) throws Exception {
        final ProtocolPackage pkg = new ProtocolPackage();
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // The absolute offsets used below assume the package begins at index 0 of the buffer.
        bb.position(0);

        byte[] syncCode = new byte[SyncCodeCount];
        // The sync bytes are read only to skip them; their content is not checked.
        bb.get(syncCode);

        final int fieldsCount = bb.getShort();

        // frame data starts right after the header fields
        int frame_start_position = bb.position() + fieldsCount;

        // The status is an index into the enum; a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        pkg.status_of_runtime = IWaveformPackage.RuntimeStatus.values()[bb.getShort()];
        pkg.vertical_resolution = bb.getShort();

        pkg.count_of_channels = bb.getShort();

        /* 空白数据包 */
        if (pkg.isEmptyPackage() && !onlyHead)
            return pkg;

        // For an empty package in a full decode, the early return leaves the frame list
        // unallocated, so getFramesOfChannels stays null.
        pkg.count_of_samples = bb.getInt();
        // This also allocates the frame list, so it must run before any addWaveformFrame call.
        pkg.setCountOfFrames(bb.getShort());
        pkg.count_of_channels_fft = bb.getShort();
        pkg.count_of_samples_fft = bb.getInt();
        pkg.mode_of_samples_draw = IWaveformPackage.SamplesDrawMode.get(bb.getShort());
        pkg.mode_of_frame_update = IWaveformPackage.FrameUpdateMode.values()[bb.getShort()];
        pkg.count_of_roll_samples_in_deep = bb.getInt();

        // The header stores each field for all four detail entries in turn (all freq_base values,
        // then all freq_ref values), regardless of count_of_channels.
        pkg.forEachChannelDetail(i -> {
            i.freq.freq_base = bb.getInt();
        });

        pkg.forEachChannelDetail(i -> {
            i.freq.freq_ref = bb.getInt();
        });

        // Reads and drops two bytes.
        bb.getShort();

        pkg.forEachChannelDetail(i -> i.statistic.min = bb.getShort());

        pkg.forEachChannelDetail(i -> i.statistic.max = bb.getShort());

        pkg.forEachChannelDetail(i -> i.statistic.average = bb.getShort());

        bb.getShort();

        pkg.status_before_stop.clock = bb.getInt();

        // for zoom
        pkg.count_of_channels_zoom = bb.getShort();
        pkg.count_of_samples_zoom = bb.getInt();
        pkg.mode_of_samples_draw_zoom = IWaveformPackage.SamplesDrawMode.get(bb.getShort());

        // Jumps to absolute offset 256; any header bytes between here and there are ignored.
        bb.position(256);

        //256
        bb.getInt();

        // Four 2-byte scale indices are followed by four 4-byte offsets, so channels_onoff sits at
        // 256 + 4 + 8 + 16 = 284.
        pkg.forEachChannelDetail(i -> i.before_stop_scale_index = bb.getShort());

        pkg.forEachChannelDetail(i -> i.before_stop_offset = getFloat(bb));

        pkg.status_before_stop.channels_onoff = bb.getShort();

        bb.position(294);
        pkg.status_before_stop.time_scale_index = bb.getShort();

        bb.position(296);
        // This is read with the plain getFloat, so a NaN here is kept, unlike the fields read
        // through the NaN-guarding helper.
        pkg.status_before_stop.hori_trig_time = bb.getFloat();

        bb.position(304);
        pkg.status_before_stop.deepmemory = bb.getInt();

        //316
        bb.position(316);
        // Stored as a double after the NaN check.
        pkg.status_before_stop.sample_rate = getFloat(bb);

        bb.position(524);
        pkg.main_screen_range.left = bb.getInt();
        pkg.main_screen_range.right = bb.getInt();

        bb.position(604);
        pkg.zoom_screen_range.left = bb.getInt();
        pkg.zoom_screen_range.right = bb.getInt();

        // Current scale indices and offsets use the same short-then-float layout as the
        // before-stop values at 260.
        bb.position(768);
        pkg.forEachChannelDetail(i -> {
            i.current_scale_index = bb.getShort();
        });
        pkg.forEachChannelDetail(i -> {
            i.current_offset = getFloat(bb);
        });

        // In head-only mode the frame list is allocated but stays empty.
        if (onlyHead)
            return pkg;

        // Goes back to the start of frame data computed from the header's field count.
        bb.position(frame_start_position);

        // Each channel record is a 2-byte channel number followed by the samples, so one block of
        // c channels with n samples takes c * (2 + 2n) bytes.
        for (int frameIndex = 0; frameIndex < pkg.getCountOfFrames(); frameIndex++) {
            final ProtocolFrame frame = pkg.addWaveformFrame(frameIndex);

            decodeFrame(bb, frame, pkg.getCountOfSamples(), pkg.getCountOfChannels(), IWaveformPackage.FrameDataType.DataMain);
            decodeFrame(bb, frame, pkg.getCountOfSamplesZoom(), pkg.getCountOfChannelsZoom(), IWaveformPackage.FrameDataType.DataZoom);
        }

        // Skips 4 bytes before the FFT block.
        bb.getInt();
        // FFT data goes into frame 0 only; with zero frames, get(0) throws
        // IndexOutOfBoundsException.
        final ProtocolFrame frame = pkg.getFramesOfChannels().get(0);
        decodeFrame(bb, frame, pkg.getCountOfSamplesFFT(), pkg.getCountOfChannelsFFT(), IWaveformPackage.FrameDataType.DataFFT);

        bb.get(10);
        return pkg;
    }


    /**
     * Replaces NaN with 0 and logs it to stderr; infinities pass through unchanged.
     */
    private static float getFloat(ByteBuffer bb) {
        final float v = bb.getFloat();
        if (Double.isNaN(v)) {
            System.err.println(v);
            return 0;
        }
        return v;
    }


    /** 硬件最大通道数目 */
    static final int MAX_CHANNELS = 4;

    /**
     * Accepts channel numbers 0 to 3.
     */
    static boolean testChannelNumber(int channel) {
        return channel >= 0 && channel < MAX_CHANNELS;
    }

    /**
     * An invalid channel number aborts the whole decode, leaving the buffer partway through a
     * record. Any type other than main or zoom is stored as FFT.
     */
    private static void decodeFrame(ByteBuffer bb, ProtocolFrame frame, int count_of_samples, int count_of_channels, IWaveformPackage.FrameDataType dataType) {
        for (int channelIndex = 0; channelIndex < count_of_channels; channelIndex++) {
            short chl = bb.getShort();
            if (!testChannelNumber(chl))
                throw new IllegalArgumentException("Channel number could not be " + chl);

            ShortBuffer sb = getShortBuffer(bb, count_of_samples);

            if (dataType == IWaveformPackage.FrameDataType.DataMain)
                frame.addProtocolWaveformMain(chl, sb);
            else if (dataType == IWaveformPackage.FrameDataType.DataZoom)
                frame.addProtocolWaveformZoom(chl, sb);
            else
                frame.addProtocolWaveformFFT(chl, sb);
        }
    }

    /**
     * Returns a new heap buffer holding a copy of the samples, read in bb's byte order, with
     * position 0 and limit equal to count_of_samples.
     */
    public static ShortBuffer getShortBuffer(ByteBuffer bb, int count_of_samples) {
        if (count_of_samples < 0)
            throw new IllegalArgumentException("Sample count could not be " + count_of_samples);
        // The integer halving means 5 remaining bytes allow at most 2 samples; the check happens
        // before any position change.
        if (count_of_samples > bb.remaining() / 2)
            throw new BufferUnderflowException();

        short[] samples = new short[count_of_samples];
        ShortBuffer asShortBuffer = bb.asShortBuffer();
        asShortBuffer.get(samples);

        // Reading through the view does not move bb, so it is advanced by two bytes per sample.
        bb.position(bb.position() + count_of_samples * 2);

        ShortBuffer sb = ShortBuffer.wrap(samples);
        return sb;
    }


    /**
     * The main method.
     *
     * @param args the arguments
     */
    public static void main(String[] args) {
        // Demonstrates the helper on a 4-byte little-endian buffer; it prints 1990, then 190.
        ByteBuffer b = ByteBuffer.allocate(4);
        b.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 1990);
        b.putShort((short) 190);
        b.position(0);

        ShortBuffer sb = getShortBuffer(b, 2);
        System.out.println(sb.get());
        System.out.println(sb.get());
    }
}
