package com.brinodex.buspkg;

/**
 * Can总线数据包.
 * <p>
 * Can Bus data package.
 * </p>
 */
public class CanPackage implements BusPackage {

    //数据总数 。值如果为0，说明此包CAN数据整个数据无效，结束解码。
    // The total number of data. (0 means invalid)
    public int count_of_frames;
    //波特率
    //Variable to represent the baud rate.
    public int baud;
    //Variables to represent bus data sample information.
    public float sample;
    //Frame offset relative to some internal timing of the SDK.
    public int position_of_start_offset;
    //Used to save blank pixel points of bus data.
    public int blank_pix_of_screen_left;
    //CAN有效数据数组
    //Effective sates of CAN frame
    //_can_t array(The number is uncertain)
    public CanFrame[] canData;

    /**
     * Fields are filled by decodeCan; canData may end in null entries when the buffer ran out.
     * baud, an int, widens to float here.
     */
    @Override
    public float getBaud() {
        return baud;
    }

    @Override
    public float getSample() {
        return sample;
    }

    @Override
    public int getStartOffset() {
        return position_of_start_offset;
    }

    @Override
    public int getBlankPix() {
        return blank_pix_of_screen_left;
    }
}
