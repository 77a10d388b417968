package com.brinodex.usb;

import ch.ntb.usb.Usb_Device;

/**
 * One USB device found on a bus scan.
 */
public interface IDevice {
    Usb_Device getUsb_Device();
}
