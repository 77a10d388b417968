/*
 * Turns a decoded package plus scope settings into a WaveformPackageEvent carrying per-channel
 * frequencies, averages and the sample rate.
 */
package com.brinodex.vds.pkg;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

    /**
     * Raw ADC units in one vertical division.
     */
    private static final int ADC_16bit_PER_DIV = 6400;

    public static WaveformPackageEvent createEventForPackage(ProtocolPackage pp, PackageScopeDelegate scope) {
        List<ChannelDetail> channelDetailList = pp.getChannelDetails();

        List<ChannelDetail> channelDetails = new ArrayList<ChannelDetail>();
        final List<Double> frequencies = new ArrayList<Double>();
        final List<Double> statistic_averages = new ArrayList<Double>();

        for (ChannelDetail channelDetail : channelDetailList /* hardware channels number */) {
            HardwareFrequency freq = channelDetail.freq;

            // Computed for each of the four detail entries, so the list index equals the hardware
            // channel; division happens in double, so freq_ref of 0 yields Infinity or NaN rather
            // than an exception.
            frequencies.add(((double) pp.status_before_stop.clock / freq.freq_ref) * freq.freq_base);

            // Only channels below the scope's channel count get an average.
            if (channelDetail.channel < scope.getChannelsNumber())
                channelDetails.add(channelDetail);
        }

        // The average in divisions minus the offset, times the volt value: an average of 12800, an
        // offset of 0.5 and a volt value of 100 give (2 - 0.5) * 100 = 150.
        for (ChannelDetail channelDetail : channelDetails) {
            int voltValue = scope.getChannelVoltValue(channelDetail.channel);

            /* 平均值 */
            double avg = ((channelDetail.statistic.average / (double) (ADC_16bit_PER_DIV)) - channelDetail.before_stop_offset) * voltValue;
            statistic_averages.add(avg);
        }


        WaveformPackageImpl wp = new WaveformPackageImpl(pp, scope);

        return new WaveformPackageEvent(wp, frequencies, statistic_averages, pp.status_before_stop.sample_rate);
    }

}
