package com.brinodex.usb;

/**
 * Reads and writes one opened device's bulk endpoints.
 */
public class USBSource implements ISource {
    private static final int RESPONSE_TIMEOUT = 1000;
    private final CDevice dev;

    public USBSource(IDevice id, CDevice dev) {
        this.dev = dev;
    }

    public CDevice getCDevice() {
        return dev;
    }

    /**
     * One bulk-IN transfer into buf[0..len); returns the count, or a value of 0 or less on error or
     * time-out.
     */
    public int IoRead(byte[] buf, int len, int timeout) {
        return dev.readBulk(buf, Math.min(len, buf.length), timeout);
    }

    /**
     * One bulk-OUT transfer of buf[0..len); returns the count or a negative error code.
     */
    public int IoWrite(byte[] buf, int len, int timeout) {
        return dev.writeBulk(buf, Math.min(len, buf.length), timeout);
    }

    /**
     * Reads into buffer[offset..offset+length); returns the count, or a value of 0 or less on error.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (offset == 0) return IoRead(buffer, length, RESPONSE_TIMEOUT);
        byte[] tmp = new byte[length];
        int n = IoRead(tmp, length, RESPONSE_TIMEOUT);
        if (n > 0) System.arraycopy(tmp, 0, buffer, offset, n);
        return n;
    }

    /**
     * Reads one text reply (up to a line feed or len bytes) into buf; returns its length or -1 when
     * nothing came.
     */
    public int acceptResponse(byte[] buf, int len) {
        int total = 0;
        len = Math.min(len, buf.length);
        while (total < len) {
            int n = read(buf, total, len - total);
            if (n <= 0) break;
            total += n;
            if (buf[total - 1] == '\n') break;
        }
        return total > 0 ? total : -1;
    }
}
