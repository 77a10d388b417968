/*
 * Read contract filling a caller's buffer from offset, reporting failures as IOException.
 */
package com.brinodex.usb;

import java.io.IOException;

public interface ISource {
    int read(byte[] buffer, int offset, int length) throws IOException;
}
