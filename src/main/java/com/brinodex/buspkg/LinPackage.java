package com.brinodex.buspkg;

/**
 * Lin总线数据包。
 * <p>
 * Lin bus data package.
 * </p>
 */
public class LinPackage implements BusPackage {

    //数据总数 。值如果为0，说明此包LIN数据整个数据无效，结束解码。
    //The total number of data. (0 means invalid)
    public int count_of_frames;
    //波特率
    //Various Options
    public float baud;
    public float sample;
    public int position_of_start_offset;
    public int blank_pix_of_screen_left;
    public LinFrame[] linData;

    /**
     * baud arrives as a 4-byte int converted to float; linData may end in null entries when the
     * buffer ran out.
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
