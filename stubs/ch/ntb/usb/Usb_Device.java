// Stand-in for libusb-java (ch.ntb.usb): a device entry of the virtual bus list built by
// VirtualUsb. Only the getters the project's USB classes call. Not the real library.
package ch.ntb.usb;

public class Usb_Device {
    private final Usb_Bus bus;
    private final String filename;
    private final Usb_Device_Descriptor descriptor;
    private final Usb_Config_Descriptor[] config;
    final VirtualUsb.Device attached;
    Usb_Device next;

    Usb_Device(Usb_Bus bus, String filename, VirtualUsb.Device attached) {
        this.bus = bus;
        this.filename = filename;
        this.attached = attached;
        this.descriptor = new Usb_Device_Descriptor(attached.getVendorId(), attached.getProductId());
        // Every device gets one fixed configuration here: one interface, one alternate setting,
        // bulk endpoints 0x01 and 0x81; the real library reports each device's own descriptors.
        this.config = new Usb_Config_Descriptor[]{new Usb_Config_Descriptor(new Usb_Interface[]{
                new Usb_Interface(new Usb_Interface_Descriptor[]{new Usb_Interface_Descriptor(new Usb_Endpoint_Descriptor[]{
                        new Usb_Endpoint_Descriptor(VirtualUsb.EP_OUT, Usb_Endpoint_Descriptor.USB_ENDPOINT_TYPE_BULK),
                        new Usb_Endpoint_Descriptor(VirtualUsb.EP_IN, Usb_Endpoint_Descriptor.USB_ENDPOINT_TYPE_BULK)})})})};
    }

    public Usb_Device getNext() {
        return next;
    }

    public Usb_Bus getBus() {
        return bus;
    }

    public String getFilename() {
        return filename;
    }

    public Usb_Device_Descriptor getDescriptor() {
        return descriptor;
    }

    public Usb_Config_Descriptor[] getConfig() {
        return config;
    }

    @Override
    public String toString() {
        return "Usb_Device " + filename + " " + descriptor;
    }
}
