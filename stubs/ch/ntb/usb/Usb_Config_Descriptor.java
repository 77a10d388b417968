// Stand-in for libusb-java (ch.ntb.usb): configuration descriptor of a virtual device.
// Only the getter the project's USB classes call. Not the real library.
package ch.ntb.usb;

public class Usb_Config_Descriptor {
    private final Usb_Interface[] iface;

    Usb_Config_Descriptor(Usb_Interface[] iface) {
        this.iface = iface;
    }

    public Usb_Interface[] getInterface() {
        return iface;
    }
}
