package com.brinodex.vds.pkg;

/**
 * PackageUtil uses getChannelsNumber to limit which channels get averages, and getChannelVoltValue
 * to scale each average.
 */
public interface PackageScopeDelegate {

    /**
     * 通道数目.
     *
     * @return the channels number
     */
    int getChannelsNumber();

    int getAcquisitionScaleIndex();

    Long getAcquisitionOffset();
    
    Long getAcquisitionOffsetZoom();

    int getChannelVoltValue(int channel);

    /**
     * Gets the timebase value.
     *
     * @param valbase time index
     * @return the timebase value
     */
    double getTimebaseValue(int valbase);

    /**
     * Gets the pixel for vertical div.
     *
     * @param div_number_int the div number in vertical
     * @return the pixel for vertical div
     */
    int getPixelForVerticalDiv(float div_number_int);


    /**
     * Ratio of voltagebase.
     *
     * @param channel    the channel
     * @param valueIndex the value index
     * @return the double
     */
    Double ratioOfVoltagebase(int channel, int valueIndex);

    /**
     * Update average.
     *
     * @param avgInput the avg input
     * @return the waveform data
     */
    WaveformData updateAverage(WaveformData avgInput);


    int getAcquisitionScaleIndexZoom();

    int getVerticalHalfRange();

}
