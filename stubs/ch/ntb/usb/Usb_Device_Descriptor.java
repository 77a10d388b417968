// Stand-in for libusb-java (ch.ntb.usb): the vendor/product ids of a virtual device.
// Only the getters the project's USB classes call. Not the real library.
package ch.ntb.usb;

public class Usb_Device_Descriptor {
    private final short idVendor;
    private final short idProduct;

    Usb_Device_Descriptor(short idVendor, short idProduct) {
        this.idVendor = idVendor;
        this.idProduct = idProduct;
    }

    public short getIdVendor() {
        return idVendor;
    }

    public short getIdProduct() {
        return idProduct;
    }

    @Override
    public String toString() {
        return String.format("%04x:%04x", idVendor & 0xffff, idProduct & 0xffff);
    }
}
