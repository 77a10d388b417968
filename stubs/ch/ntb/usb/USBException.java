// Stand-in for libusb-java (ch.ntb.usb), which cannot load its native part here: the exception
// type the project's USB classes declare and catch. Not the real library.
package ch.ntb.usb;

import java.io.IOException;

public class USBException extends IOException {
    public USBException(String string) {
        super(string);
    }
}
