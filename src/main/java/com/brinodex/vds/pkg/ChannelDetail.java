/*
 * Per-channel record that the package decoder fills in: scale index and offset from before the
 * stop and currently, plus frequency counters and value statistics.
 */
package com.brinodex.vds.pkg;

public class ChannelDetail {
    public int channel;
    public int before_stop_scale_index;
    public float before_stop_offset;
    public int current_scale_index;
    public float current_offset;

    /**
     * Both holders are created with the record, so the decoder can assign their fields directly
     * without null checks.
     */
    public HardwareFrequency freq = new HardwareFrequency();
    public ValueStatistic statistic = new ValueStatistic();

    /**
     * Only the channel number is set here; every other field keeps its default until decoding
     * writes it.
     */
    public ChannelDetail(int channel) {
        super();
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "ChannelDetail{" +
                "channel=" + channel +
                ", before_stop_scale_index=" + before_stop_scale_index +
                ", before_stop_offset=" + before_stop_offset +
                ", current_scale_index=" + current_scale_index +
                ", current_offset=" + current_offset +
                ", freq=" + freq +
                ", statistic=" + statistic +
                '}';
    }
}
