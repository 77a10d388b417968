// Stand-in for libusb-java (ch.ntb.usb): endpoint descriptor of a virtual device.
// Only the members the project's USB classes use. Not the real library.
package ch.ntb.usb;

public class Usb_Endpoint_Descriptor {
    public static final int USB_ENDPOINT_DIR_MASK = 0x80;
    public static final int USB_ENDPOINT_TYPE_MASK = 0x03;
    public static final int USB_ENDPOINT_TYPE_BULK = 2;

    private final byte bEndpointAddress;
    private final byte bmAttributes;

    Usb_Endpoint_Descriptor(int bEndpointAddress, int bmAttributes) {
        this.bEndpointAddress = (byte) bEndpointAddress;
        this.bmAttributes = (byte) bmAttributes;
    }

    public byte getBEndpointAddress() {
        return bEndpointAddress;
    }

    public byte getBmAttributes() {
        return bmAttributes;
    }
}
