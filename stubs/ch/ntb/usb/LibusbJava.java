// Stand-in for libusb-java's LibusbJava (ch.ntb.usb): the low-level libusb-0.1 calls the project's
// USB classes make, same names and signatures, served by the in-JVM virtual bus (VirtualUsb)
// instead of the native library. Not the real library.
package ch.ntb.usb;

public class LibusbJava {

    public static void usb_init() {
    }

    public static int usb_find_busses() {
        return VirtualUsb.findBusses();
    }

    public static int usb_find_devices() {
        return VirtualUsb.findDevices();
    }

    public static Usb_Bus usb_get_busses() {
        return VirtualUsb.busses();
    }

    /** Returns a handle, or 0 when the device is no longer on the bus. */
    public static long usb_open(Usb_Device dev) {
        return VirtualUsb.open(dev);
    }

    public static int usb_close(long dev_handle) {
        return VirtualUsb.close(dev_handle);
    }

    public static int usb_set_configuration(long dev_handle, int configuration) {
        return VirtualUsb.check(dev_handle);
    }

    public static int usb_claim_interface(long dev_handle, int interface_) {
        return VirtualUsb.check(dev_handle);
    }

    public static int usb_release_interface(long dev_handle, int interface_) {
        return VirtualUsb.check(dev_handle);
    }

    /** Returns the number of bytes written or a negative error code. */
    public static int usb_bulk_write(long dev_handle, int ep, byte[] bytes, int size, int timeout) {
        return VirtualUsb.bulkWrite(dev_handle, ep, bytes, size);
    }

    /** Returns the number of bytes read (at most size) or a negative error code. */
    public static int usb_bulk_read(long dev_handle, int ep, byte[] bytes, int size, int timeout) {
        return VirtualUsb.bulkRead(dev_handle, ep, bytes, size, timeout);
    }

    public static String usb_strerror() {
        return VirtualUsb.lastError;
    }
}
