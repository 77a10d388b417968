package com.brinodex.vds.pkg;

/**
 * A span of screen columns read from a waveform package, left and right as sent by the device.
 */
public class Range {
    public int left;
    public int right;

    public Range() {
    }

    @Override
    public String toString() {
        return "Range{left=" + left + ", right=" + right + "}";
    }
}
