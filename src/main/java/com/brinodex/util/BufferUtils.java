/*
 * Renders NIO buffers' remaining contents as comma-separated text, turns strings and booleans into
 * byte buffers, and checks whether data ends with one of a set of terminator strings. The dump
 * methods read from the current position to the limit and then put the position back, so a buffer
 * can be logged and still consumed afterwards. A null terminator set counts as a match in both
 * terminator checks.
 */
package com.brinodex.util;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

public class BufferUtils {
    public static String toAsciiString(ByteBuffer buf) {
        StringBuilder sb = new StringBuilder();
        int p = buf.position();
        while (buf.hasRemaining()) {
            // Each byte is cast straight to a char and followed by a comma, so the output ends
            // with a trailing comma.
            sb.append((char) buf.get()).append(",");
        }
        // Restoring the saved position leaves the buffer as it was; without it the caller would
        // find the buffer fully drained.
        buf.position(p);
        return sb.toString();
    }

    public static String toString(ByteBuffer buf) {
        StringBuilder sb = new StringBuilder();
        int p = buf.position();
        while (buf.hasRemaining()) {
            // Masking with 0xff stops negative bytes from sign-extending, so the byte 0xF0 prints
            // as 0xf0 rather than 0xfffffff0; there is no zero padding, so 5 prints as 0x5.
            sb.append("0x").append(Integer.toHexString(buf.get() & 0xff)).append(", ");
        }
        buf.position(p);
        return sb.toString();
    }

    public static String toString(IntBuffer buf) {
        StringBuilder sb = new StringBuilder();
        int p = buf.position();
        while (buf.hasRemaining()) {
            sb.append(buf.get()).append(", ");
        }
        buf.position(p);
        return sb.toString();
    }

    public static String toString(ShortBuffer buf) {
        StringBuilder sb = new StringBuilder();
        int p = buf.position();
        while (buf.hasRemaining()) {
            sb.append(buf.get()).append(", ");
        }
        buf.position(p);
        return sb.toString();
    }

    public static String toString(FloatBuffer buf) {
        StringBuilder sb = new StringBuilder();
        int p = buf.position();
        while (buf.hasRemaining()) {
            sb.append(buf.get()).append(", ");
        }
        buf.position(p);
        return sb.toString();
    }

    public static ByteBuffer toBuffer(String cmd) {
        return ByteBuffer.wrap(cmd.getBytes());
    }

    public static ByteBuffer toBuffer(boolean b) {
        // True maps to the two bytes of "ON" and false to the three bytes of "OFF", in the
        // platform default charset.
        return ByteBuffer.wrap(b ? "ON".getBytes() : "OFF".getBytes());
    }

    public static boolean shouldTerminate(ByteBuffer buf, Iterable<String> terminator) {
        if (terminator == null) {
            return true;
        }
        for (String t : terminator) {
            // The duplicate shares content but has its own position, so moving it never moves the
            // caller's buffer.
            ByteBuffer copy = buf.duplicate();
            int len = t.length();
            // Terminators longer than the remaining data are skipped; for example, with position
            // 0, 10 bytes remaining and a two-char terminator, the copy moves to 8 and reads bytes
            // 8 and 9.
            if (copy.remaining() >= len) {
                // compare the last len bytes of the remaining data with the terminator
                copy.position(copy.position() + copy.remaining() - len);
                byte[] arr = new byte[len];
                copy.get(arr);
                System.out.println("lan:" + t.codePointAt(0) + " " + arr[0]);
                if (t.equals(new String(arr))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shouldTerminate(String s, Iterable<String> terminator) {
        if (terminator == null) {
            return true;
        }
        for (String t : terminator) {
            if (s.endsWith(t)) {
                return true;
            }
        }
        return false;
    }

    public static ByteBuffer copyEndWithPosition(ByteBuffer buffer) {
        // Copies the backing array from index 0 up to, but not including, the position; after
        // writing 5 bytes the result holds those 5. The buffer must be array-backed, since array()
        // throws otherwise.
        return ByteBuffer.wrap(Arrays.copyOfRange(buffer.array(), 0, buffer.position()));
    }
}
