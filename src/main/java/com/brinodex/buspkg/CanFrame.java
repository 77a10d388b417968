/*
 * Holds one decoded CAN frame that BusUtil.decodeCan fills from a little-endian record, in field
 * declaration order. That read takes 78 bytes (18 frame values, 48 offsets, 12 bit fields), which
 * fits inside the decoder's 100-byte stride between frames.
 */
package com.brinodex.buspkg;

import java.util.Arrays;

/**
 * Can有效帧数据，对应SDK的_can_t结构
 * <p>
 * Can valid frame data, corresponding to SDK _ can_t structure
 * </p>
 */
public class CanFrame {

    /**
     * A raw byte indexes values(), so 0 is Invalid, 1 Standard and 2 Extend. Any other byte
     * throws, and decode then leaves that bus package null.
     */
    public enum CanFrameType {
        Invalid,
        Standard,
        Extend,
    }


    /**
     * 0--Data, 1--Remote, 2--Err, 3--OverLoad
     */
    public enum CanFrameFormat {
        Data,
        Remote,
        Err,
        OverLoad,
    }

    public CanFrameType type_of_frame;
    public CanFrameFormat format_of_frame;
    public int ID;
    public int DLC;
    /**
     * bb.get fills exactly the array length, so these sizes set how many bytes are consumed.
     * Changing one shifts every later field.
     */
    public byte data[] = new byte[8];
    public int CRC;
    public int ACK;
    public int id_offset;
    public int dlc_offset;
    public byte[] data_offset = new byte[32];
    public int crc_offset;
    public int ack_offset;
    public int id_bits;
    public int dlc_bits;
    public byte[] data_bits = new byte[8];
    public int crc_bits;
    public int ack_bits;

    @Override
    public String toString() {
        return "CanFrame{" +
                "type_of_frame=" + type_of_frame +
                ", format_of_frame=" + format_of_frame +
                ", ID=" + ID +
                ", DLC=" + DLC +
                ", data=" + Arrays.toString(data) +
                ", CRC=" + CRC +
                ", ACK=" + ACK +
                ", id_offset=" + id_offset +
                ", dlc_offset=" + dlc_offset +
                ", data_offset=" + Arrays.toString(data_offset) +
                ", crc_offset=" + crc_offset +
                ", ack_offset=" + ack_offset +
                ", id_bits_length=" + id_bits +
                ", dlc_bits_length=" + dlc_bits +
                ", data_bits_length=" + Arrays.toString(data_bits) +
                ", crc_bits_length=" + crc_bits +
                ", ack_bits_length=" + ack_bits +
                '}';
    }
}
