package com.brinodex.vds.jobq;

import java.nio.ByteBuffer;

/**
 * A text/binary command link to the instrument. Text commands are sent with a line terminator;
 * binary replies are IEEE-488.2 definite-length blocks, returned without their header (null when
 * nothing valid came).
 */
public interface IOAdapter {
    void close();

    boolean isConnected();

    String read(int length);

    String read();

    void write(String command);

    void write(ByteBuffer buffer, long length);

    String query(String command);

    ByteBuffer query_binary_data(String command);

    ByteBuffer query_binary_data(String command, int bufferSize);
}
