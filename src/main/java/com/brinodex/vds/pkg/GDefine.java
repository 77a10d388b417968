/*
 * Fixed display geometry constants for the drawing area, its blocks and divisions.
 */
package com.brinodex.vds.pkg;

public class GDefine {
    public static final int AREA_WIDTH = 1000;
    public static final int PIXELS_PER_DIV = 25;

    public static final int BlockNum = 10;
    public static final int HalfAREA_PIXEL_HEIGHT = 125;

    //scan每块的点数
    public static final int AREA_WIDTH_BLOCK_PIXES = AREA_WIDTH / BlockNum;

    /** 1s = 1000 ms */
    public static final int S2mS = 1000;

    /** -5~+5 div */
    public static final int TriggerLevelDivRange = 5;
}
