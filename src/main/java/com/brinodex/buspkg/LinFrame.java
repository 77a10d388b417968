/*
 * Holds one decoded LIN frame that BusUtil.decodeLin fills from a little-endian record, in field
 * declaration order. That read takes 66 bytes (14 frame values, 16 for four offsets, 32 for
 * data_offset, 4 for checksum_offset) within the decoder's 100-byte frame stride.
 */
package com.brinodex.buspkg;

import java.util.Arrays;

/**
 * Lin有效帧数据，对应SDK的_lin_t结构
 * <p>
 * Lin Active frame data Data structure corresponding to SDK _lin_t
 * </p>
 */
public class LinFrame {

    /**
     * A raw byte indexes values(), so 0 is Invalid, 1 Standard and 2 Awaken. Other bytes throw,
     * and decode leaves that package null.
     */
    public enum LinFrameType {
        Invalid,
        Standard,
        Awaken
    }

    public LinFrameType type_of_frame;
    public int SYNC;
    public int PID;
    public int DLC;
    public byte[] data = new byte[8];
    public int validity_of_checksum;
    public int checksum;
    public int break_start_offset;
    public int break_end_offset;
    public int sync_offset;
    public int pid_offset;
    public byte data_offset[] = new byte[32];
    public int checksum_offset;

    @Override
    public String toString() {
        return "LinFrame{" +
                "type_of_frame=" + type_of_frame +
                ", SYNC=" + SYNC +
                ", PID=" + PID +
                ", DLC=" + DLC +
                ", data=" + Arrays.toString(data) +
                ", validity_of_checksum=" + validity_of_checksum +
                ", checksum=" + checksum +
                ", break_start_offset=" + break_start_offset +
                ", break_end_offset=" + break_end_offset +
                ", sync_offset=" + sync_offset +
                ", pid_offset=" + pid_offset +
                ", data_offset=" + Arrays.toString(data_offset) +
                ", checksum_offset=" + checksum_offset +
                '}';
    }
}
