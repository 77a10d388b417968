/*
 * Factory contract that turns a ch.ntb.usb Usb_Device into an IDevice implementation.
 */
package com.brinodex.usb;

import ch.ntb.usb.Usb_Device;

public interface IDeviceCreator {
    IDevice createIDevice(Usb_Device device);
}
