/*
 * Wraps a USB device with a display name and gives it identity through a "bus/filename" key that
 * equality, hashing, ordering and toString all share. The key is rebuilt from the wrapped device
 * on each call, so the scanned device's fields decide identity.
 */
package com.brinodex.usb;

import ch.ntb.usb.Usb_Device;

/**
 * An IDevice ordered and compared by bus directory and device file name, so two scans that list
 * the same plugged device give equal objects.
 */
public class ComparableDevice implements IDevice, Comparable<ComparableDevice> {
    private final Usb_Device device;
    private final String name;

    private ComparableDevice(Usb_Device device, String name) {
        this.device = device;
        this.name = name;
    }

    public static ComparableDevice getInstance(Usb_Device device, String name) {
        // A null device yields null rather than a wrapper, so callers must check the result.
        if (device == null) return null;
        return new ComparableDevice(device, name);
    }

    @Override
    public Usb_Device getUsb_Device() {
        return device;
    }

    public String getName() {
        return name;
    }

    private String key() {
        // With no bus, the bus part is empty, so the key becomes "/" plus the file name.
        String bus = device.getBus() == null ? "" : device.getBus().getDirname();
        return bus + "/" + device.getFilename();
    }

    @Override
    public int compareTo(ComparableDevice o) {
        return key().compareTo(o.key());
    }

    @Override
    public boolean equals(Object o) {
        // The name plays no part, so wrappers with different names but the same key are equal.
        return o instanceof ComparableDevice && key().equals(((ComparableDevice) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public String toString() {
        return key() + " " + device.getDescriptor();
    }
}
