package com.brinodex.vds.pkg;

public class StatusBeforeStop {
	public int clock;
	public short channels_onoff;
	public short time_scale_index;
	public float hori_trig_time;
	public int deepmemory;
	public double sample_rate;

	public double getSampleRate() {
		return sample_rate;
	}

	/**
	 * Gets the channel offset div.
	 *
	 * @return the channel offset div
	 */
	public double getChannelOffsetDiv() {
		return 2.0;
	}

	/**
	 * Checks if the channel is on; each channel uses one 4-bit group.
	 *
	 * @param channel the channel
	 * @return true if the channel is on
	 */
	public boolean isChannelOn(int channel) {
		return (((channels_onoff >> (channel * 4)) & 0x1) > 0);
	}

	/**
	 * Gets the channel on number.
	 *
	 * @return the channel on number
	 */
	public int getChannelOnNumber() {
		return Integer.bitCount(channels_onoff);
	}

	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		StatusBeforeStop s = new StatusBeforeStop();
		// The three lines should print "true, true, 2", "false, true, 1" and "true, false, 1".
		s.channels_onoff = 0x11;
		System.out.println(s.isChannelOn(1) + ", " + s.isChannelOn(0) + ", " + s.getChannelOnNumber());
		s.channels_onoff = 0x1;
		System.out.println(s.isChannelOn(1) + ", " + s.isChannelOn(0) + ", " + s.getChannelOnNumber());
		s.channels_onoff = 0x10;
		System.out.println(s.isChannelOn(1) + ", " + s.isChannelOn(0) + ", " + s.getChannelOnNumber());
	}

	@Override
	public String toString() {
		return "StatusBeforeStop{" +
				"clock=" + clock +
				", channels_onoff=" + channels_onoff +
				", time_scale_index=" + time_scale_index +
				", deepmemory=" + deepmemory +
				", sample_rate=" + sample_rate +
				'}';
	}
}
