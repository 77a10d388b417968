// Stand-in for libusb-java (ch.ntb.usb): interface of a virtual device.
// Only the getter the project's USB classes call. Not the real library.
package ch.ntb.usb;

public class Usb_Interface {
    private final Usb_Interface_Descriptor[] altsetting;

    Usb_Interface(Usb_Interface_Descriptor[] altsetting) {
        this.altsetting = altsetting;
    }

    public Usb_Interface_Descriptor[] getAltsetting() {
        return altsetting;
    }
}
