/*
 * Two per-channel counters; PackageUtil derives a frequency as clock / freq_ref * freq_base.
 */
package com.brinodex.vds.pkg;

public class HardwareFrequency {
    public int freq_base;
    public int freq_ref;

    @Override
    public String toString() {
        return "HardwareFrequency{" +
                "freq_base=" + freq_base +
                ", freq_ref=" + freq_ref +
                '}';
    }
}
