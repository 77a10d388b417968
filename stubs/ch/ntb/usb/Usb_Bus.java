// Stand-in for libusb-java (ch.ntb.usb): one bus of the virtual bus list built by VirtualUsb.
// Only the getters the project's USB classes call. Not the real library.
package ch.ntb.usb;

public class Usb_Bus {
    private final String dirname;
    Usb_Bus next;
    Usb_Device devices;

    Usb_Bus(String dirname) {
        this.dirname = dirname;
    }

    public Usb_Bus getNext() {
        return next;
    }

    public Usb_Device getDevices() {
        return devices;
    }

    public String getDirname() {
        return dirname;
    }

    @Override
    public String toString() {
        return "Usb_Bus " + dirname;
    }
}
