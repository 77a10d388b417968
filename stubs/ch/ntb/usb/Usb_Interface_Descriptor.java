// Stand-in for libusb-java (ch.ntb.usb): alternate setting of a virtual device's interface.
// Only the getter the project's USB classes call. Not the real library.
package ch.ntb.usb;

public class Usb_Interface_Descriptor {
    private final Usb_Endpoint_Descriptor[] endpoint;

    Usb_Interface_Descriptor(Usb_Endpoint_Descriptor[] endpoint) {
        this.endpoint = endpoint;
    }

    public Usb_Endpoint_Descriptor[] getEndpoint() {
        return endpoint;
    }
}
