// Part of the libusb-java stand-in, not a class of the real library: an in-JVM virtual USB bus
// that LibusbJava serves. Devices (VirtualUsb.Device) are attached and detached at run time;
// each has one bulk-OUT (0x01) and one bulk-IN (0x81) endpoint. A bulk-OUT transfer is handed to
// the device, whose reply is queued for bulk-IN reads (at most `size`, and at most maxTransfer,
// bytes per read). A new bulk-OUT transfer drops an unread reply. Reads with nothing queued wait
// briefly (not the full timeout) and return -110 (timed out); transfers on a detached device
// return -19 (no device). Unless -Dvirtualusb.simscope=false, the simulated oscilloscope
// (simscope.SimulatedScope) is attached when the bus is first used.
package ch.ntb.usb;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VirtualUsb {
    public static final int EP_OUT = 0x01;
    public static final int EP_IN = 0x81;
    static final int ERROR_NO_DEVICE = -19;
    static final int ERROR_TIMEDOUT = -110;
    static final int ERROR_INVALID = -22;

    /** A device on the virtual bus. */
    public interface Device {
        short getVendorId();

        short getProductId();

        /** One bulk-OUT transfer from the host; returns the bytes to queue on bulk-IN, or null. */
        byte[] onBulkOut(byte[] data);
    }

    /** Largest number of bytes one bulk-IN read delivers. */
    public static volatile int maxTransfer = Integer.MAX_VALUE;

    static volatile String lastError = "";

    private static final class Port {
        final Device device;
        final int address;
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        int readPos;

        Port(Device device, int address) {
            this.device = device;
            this.address = address;
        }
    }

    private static final List<Port> ports = new ArrayList<>();
    private static final Map<Long, Port> handles = new ConcurrentHashMap<>();
    private static int nextAddress = 1;
    private static long nextHandle = 1;
    private static Usb_Bus busList;

    static {
        if (!"false".equals(System.getProperty("virtualusb.simscope"))) {
            attach(new simscope.SimulatedScope());
        }
    }

    private VirtualUsb() {
    }

    public static synchronized void attach(Device device) {
        ports.add(new Port(device, nextAddress++));
    }

    public static synchronized void detach(Device device) {
        ports.removeIf(p -> p.device == device);
        handles.values().removeIf(p -> p.device == device);
    }

    public static synchronized void detachAll() {
        ports.clear();
        handles.clear();
    }

    static synchronized int findBusses() {
        return 1;
    }

    /** Rebuilds the device list of the single bus "001" from the attached devices. */
    static synchronized int findDevices() {
        Usb_Bus bus = new Usb_Bus("001");
        Usb_Device last = null;
        for (Port p : ports) {
            Usb_Device d = new Usb_Device(bus, String.format("%03d", p.address), p.device);
            if (last == null) bus.devices = d;
            else last.next = d;
            last = d;
        }
        busList = bus;
        return ports.size();
    }

    static synchronized Usb_Bus busses() {
        if (busList == null) findDevices();
        return busList;
    }

    private static Port portOf(Usb_Device dev) {
        for (Port p : ports) {
            if (p.device == dev.attached && String.format("%03d", p.address).equals(dev.getFilename())) return p;
        }
        return null;
    }

    static synchronized long open(Usb_Device dev) {
        Port p = dev == null ? null : portOf(dev);
        if (p == null) {
            lastError = "No such device";
            return 0;
        }
        long h = nextHandle++;
        handles.put(h, p);
        return h;
    }

    /** Frees the handle; like libusb, also for a device that has gone. */
    static int close(long handle) {
        handles.remove(handle);
        return 0;
    }

    static int check(long handle) {
        return handles.containsKey(handle) ? 0 : fail(ERROR_NO_DEVICE, "No such device");
    }

    private static int fail(int code, String error) {
        lastError = error;
        return code;
    }

    static int bulkWrite(long handle, int ep, byte[] bytes, int size) {
        Port p = handles.get(handle);
        if (p == null) return fail(ERROR_NO_DEVICE, "No such device");
        if (ep != EP_OUT) return fail(ERROR_INVALID, "Invalid endpoint");
        byte[] data = new byte[size];
        System.arraycopy(bytes, 0, data, 0, size);
        synchronized (p) {
            p.pending.reset();
            p.readPos = 0;
            byte[] reply = p.device.onBulkOut(data);
            if (reply != null) p.pending.write(reply, 0, reply.length);
        }
        return size;
    }

    static int bulkRead(long handle, int ep, byte[] bytes, int size, int timeout) {
        Port p = handles.get(handle);
        if (p == null) return fail(ERROR_NO_DEVICE, "No such device");
        if (ep != EP_IN) return fail(ERROR_INVALID, "Invalid endpoint");
        synchronized (p) {
            int available = p.pending.size() - p.readPos;
            if (available > 0) {
                int n = Math.min(Math.min(available, size), maxTransfer);
                byte[] all = p.pending.toByteArray();
                System.arraycopy(all, p.readPos, bytes, 0, n);
                p.readPos += n;
                return n;
            }
        }
        try {
            Thread.sleep(Math.min(timeout, 50));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return fail(ERROR_TIMEDOUT, "Connection timed out");
    }
}
