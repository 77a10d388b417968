package com.brinodex.buspkg;

/**
 * 总线数据包。用于表示Can数据或Lin数据.
 * <p>
 * Bus data package. Used to represent Can data or Lin data.
 * </p>
 */
public interface BusPackage {

    //Variable to represent the baud rate.
    float getBaud();

    //Variables to represent bus data sample information.
    float getSample();

    //Frame offset relative to some internal timing of the SDK.
    int getStartOffset();

    //Used to save blank pixel points of bus data.
    int getBlankPix();

}
