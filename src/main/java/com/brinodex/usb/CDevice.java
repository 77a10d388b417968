/*
 * Wraps libusb access for one bulk-transfer device. scanMatchedDevices walks every bus for devices
 * with the given ids, getDevice hands out one shared CDevice per id pair, simulateOpen opens that
 * object on a chosen device and finds its bulk endpoints, writeBulk and readBulk move data, and
 * close releases it. handle is 0 whenever the object is closed; the transfer methods return -1
 * then instead of calling libusb.
 */
package com.brinodex.usb;

import ch.ntb.usb.LibusbJava;
import ch.ntb.usb.USBException;
import ch.ntb.usb.Usb_Bus;
import ch.ntb.usb.Usb_Config_Descriptor;
import ch.ntb.usb.Usb_Device;
import ch.ntb.usb.Usb_Device_Descriptor;
import ch.ntb.usb.Usb_Endpoint_Descriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A USB device with one bulk-OUT and one bulk-IN endpoint, opened on a chosen Usb_Device
 * (configuration 1, interface 0), over the low-level libusb calls of ch.ntb.usb.
 */
public class CDevice {
    private static final int CONFIGURATION = 1;
    private static final int INTERFACE = 0;
    /**
     * Keys are "vendor:product" in decimal; only getDevice touches the map, under the class lock.
     */
    private static final Map<String, CDevice> devices = new HashMap<>();

    /**
     * Read without a lock by isOpen and the transfer methods, so volatile makes close's reset to 0
     * visible to them.
     */
    private volatile long handle;
    private int outEndpoint = -1;
    private int inEndpoint = -1;

    private CDevice() {
    }

    /**
     * Lists the devices with the given ids on all busses, each wrapped by the creator.
     */
    public static List<IDevice> scanMatchedDevices(short idVendor, short idProduct, IDeviceCreator creator) {
        // Refreshes libusb's bus and device lists before they are walked.
        LibusbJava.usb_find_busses();
        LibusbJava.usb_find_devices();
        List<IDevice> list = new ArrayList<>();
        for (Usb_Bus bus = LibusbJava.usb_get_busses(); bus != null; bus = bus.getNext()) {
            for (Usb_Device dev = bus.getDevices(); dev != null; dev = dev.getNext()) {
                Usb_Device_Descriptor d = dev.getDescriptor();
                if (d.getIdVendor() == idVendor && d.getIdProduct() == idProduct) {
                    IDevice id = creator.createIDevice(dev);
                    // The creator may return null to leave a device out.
                    if (id != null) list.add(id);
                }
            }
        }
        return list;
    }

    /**
     * One instance per vendor/product pair, opened or not.
     */
    public static synchronized CDevice getDevice(short idVendor, short idProduct) {
        // Vendor 0x1234 and product 0x5678 give the key "4660:22136"; later calls with that pair
        // get the same object.
        return devices.computeIfAbsent(idVendor + ":" + idProduct, k -> new CDevice());
    }

    /**
     * Opens dev on the Usb_Device of id, closing an earlier handle of dev first.
     */
    public static void simulateOpen(CDevice dev, IDevice id) throws USBException {
        if (id == null || id.getUsb_Device() == null) throw new USBException("no device to open");
        // Locks the same monitor as the synchronized close, so a close cannot run between the
        // check and the reopen.
        synchronized (dev) {
            if (dev.isOpen()) dev.close();
            dev.open(id.getUsb_Device());
        }
    }

    private void open(Usb_Device device) throws USBException {
        // libusb gives 0 as the handle on failure.
        long h = LibusbJava.usb_open(device);
        if (h == 0) throw new USBException("usb_open: " + LibusbJava.usb_strerror());
        if (LibusbJava.usb_set_configuration(h, CONFIGURATION) < 0) {
            // Each failure path closes the handle before throwing, and no field is set, so the
            // object stays closed.
            LibusbJava.usb_close(h);
            throw new USBException("usb_set_configuration: " + LibusbJava.usb_strerror());
        }
        if (LibusbJava.usb_claim_interface(h, INTERFACE) < 0) {
            LibusbJava.usb_close(h);
            throw new USBException("usb_claim_interface: " + LibusbJava.usb_strerror());
        }
        int in = -1, out = -1;
        Usb_Config_Descriptor[] config = device.getConfig();
        if (config != null && config.length > 0) {
            // Only the first configuration, interface 0 and its first alternate setting are
            // searched.
            for (Usb_Endpoint_Descriptor ep : config[0].getInterface()[INTERFACE].getAltsetting()[0].getEndpoint()) {
                if ((ep.getBmAttributes() & Usb_Endpoint_Descriptor.USB_ENDPOINT_TYPE_MASK) != Usb_Endpoint_Descriptor.USB_ENDPOINT_TYPE_BULK) continue;
                // Masked to an unsigned byte: 0x81 gives 129 with the direction bit set, so IN;
                // 0x02 is OUT. With several bulk endpoints of one direction the last one is kept.
                int address = ep.getBEndpointAddress() & 0xff;
                if ((address & Usb_Endpoint_Descriptor.USB_ENDPOINT_DIR_MASK) != 0) in = address;
                else out = address;
            }
        }
        // Both directions are required; otherwise the interface is released and the handle closed.
        if (in < 0 || out < 0) {
            LibusbJava.usb_release_interface(h, INTERFACE);
            LibusbJava.usb_close(h);
            throw new USBException("no bulk endpoints");
        }
        inEndpoint = in;
        outEndpoint = out;
        // Set last, so isOpen turns true only once both endpoints are known.
        handle = h;
    }

    public boolean isOpen() {
        return handle != 0;
    }

    public synchronized void close() throws USBException {
        long h = handle;
        // Closing a closed device throws rather than doing nothing.
        if (h == 0) throw new USBException("device is not open");
        // Cleared before release so concurrent transfers see 0 and return -1 instead of using a
        // handle being closed.
        handle = 0;
        LibusbJava.usb_release_interface(h, INTERFACE);
        if (LibusbJava.usb_close(h) < 0) throw new USBException("usb_close: " + LibusbJava.usb_strerror());
    }

    /**
     * Returns the number of bytes written, or a negative error code.
     */
    public int writeBulk(byte[] data, int size, int timeout) {
        // A local copy keeps the checked handle and the used handle the same even if close runs
        // meanwhile.
        long h = handle;
        if (h == 0) return -1;
        return LibusbJava.usb_bulk_write(h, outEndpoint, data, size, timeout);
    }

    /**
     * Returns the number of bytes read (at most size), or a negative error code.
     */
    public int readBulk(byte[] data, int size, int timeout) {
        long h = handle;
        if (h == 0) return -1;
        // Uses the IN endpoint found at open; the same local-copy check as writeBulk applies.
        return LibusbJava.usb_bulk_read(h, inEndpoint, data, size, timeout);
    }
}
