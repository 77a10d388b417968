package com.brinodex.vds.pkg;

import java.util.List;

public interface IWaveformPackage {
    ProtocolPackage getProtocolPackage();

    /** The run time status. */
    public static enum RuntimeStatus {
        /**
         * Decode maps the raw value to the constant at that ordinal, so reordering constants
         * changes how packages are read.
         */
        Auto, Trigd, Stop, Ready, Scan, Error
    }

    /** The samples draw mode. */
    public static enum SamplesDrawMode {
        Real, Zip, Gap, PK, PK_Gap, Deep;
        /**
         * 0xff means Deep. Other values are ordinals, so Deep is also reached by 5, and negative
         * values or 6 to 254 throw ArrayIndexOutOfBoundsException.
         */
        public static SamplesDrawMode get(short value) {
            if (value == 0xff)
                return SamplesDrawMode.Deep;
            return SamplesDrawMode.values()[value];
        }
    }

    /** The frame update mode. */
    public static enum FrameUpdateMode {
        /**
         * Decode also maps these by ordinal.
         */
        Normal, Roll
    }

    /** The main, zoom or FFT data type */
    public static enum FrameDataType {
        /**
         * Tells decodeFrame which frame list receives the samples.
         */
        DataMain, DataZoom, DataFFT
    }


    /**
     * Gets the mode of sample draw.
     *
     * @return the mode of sample draw
     */
    SamplesDrawMode getModeOfSampleDraw();

    /**
     * Gets the mode of update.
     *
     * @return the mode of update
     */
    FrameUpdateMode getModeOfFrameUpdate();



    SamplesDrawMode getModeOfSampleDrawZoom();
    FrameUpdateMode getModeOfFrameUpdateZoom();

    /**
     * Count of frames.
     *
     * @return the int
     */
    int countOfFrames();

    /**
     * Count of channels.
     *
     * @return the int
     */
    int countOfChannels();

    /**
     * Count of channels zoom.
     *
     * @return the int
     */
    int countOfChannelsZoom();


    /**
     * Count of channels FFT.
     *
     * @return the int
     */
    int countOfChannelsFFT();

    /**
     * Count of samples.
     *
     * @return the int
     */
    int countOfSamples();

    /**
     * Gets the screen range.
     *
     * @return the screen range
     */
    Range getScreenRange();

    /**
     * Gets the main data.
     *
     * @param frame_index     the frame index
     * @param channel_cookies the channel cookies
     * @return the main data
     */
    WaveformData extractMain(int frame_index, int channel_cookies);


    /**
     * Gets the zoom data.
     *
     * @param frame_index     the frame index
     * @param channel_cookies the channel cookies
     * @return the zoom data
     */
    WaveformData extractZoom(int frame_index, int channel_cookies);

    /**
     * FFT数据.
     *
     * @param frame_index     the frame index
     * @param channel_cookies the channel cookies
     * @return the dataof FFT
     */
    WaveformData extractFFT(int frame_index, int channel_cookies);


    /**
     * Frames of snapshot.
     *
     * @return the iterable
     */
    List<WaveformData> lastFrames();

    boolean isUseDataInMemory();
}
