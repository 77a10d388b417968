package com.brinodex.plugin.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Number and byte conversions of the waveform files. Without an explicit order, numbers are
 * little-endian, so the writer and the reader of a file agree on every machine.
 */
public class BytesTransUtilJava {
    private static final BytesTransUtilJava INSTANCE = new BytesTransUtilJava();

    public static BytesTransUtilJava getInstance() {
        return INSTANCE;
    }

    /**
     * The first four bytes as an int.
     */
    public int getInt(byte[] b) {
        return getInt(b, false);
    }

    public int getInt(byte[] b, boolean bigEndian) {
        return ByteBuffer.wrap(b, 0, 4).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN).getInt();
    }

    public byte[] getBytes(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    /**
     * b.length / 2 shorts; an odd last byte is ignored.
     */
    public short[] Bytes2Shorts(byte[] b) {
        short[] shorts = new short[b.length / 2];
        ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    /**
     * The remaining shorts of sb, two bytes each; sb's position is left as it was.
     */
    public byte[] ShortBuffer2Bytes(ShortBuffer sb) {
        ShortBuffer src = sb.duplicate();
        ByteBuffer bb = ByteBuffer.allocate(src.remaining() * 2).order(ByteOrder.LITTLE_ENDIAN);
        while (src.hasRemaining()) {
            bb.putShort(src.get());
        }
        return bb.array();
    }
}
