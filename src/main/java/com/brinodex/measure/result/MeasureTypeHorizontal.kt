/*
 * Timing measurements on one channel, each paired with its key string. enumName returns the
 * constant's own name, so it matches the enum's declaration.
 */
package com.brinodex.measure.result

enum class MeasureTypeHorizontal(override val key: String) : MeasureTypeChannel {
    CycleRms("CYCRms"),
    CycleMean("CYCMean"),

    RiseTime("RTime"),
    FallTime("FTime"),

    Frequency("FREQuency"),
    Period("PERiod"),
    WidthNegative("NWIDth"),
    WidthPositive("PWIDth"),
    DutyCycleNegative("NDUTy"),
    DutyCyclePositive("PDUTy"),

    // 全屏占空比
    ScreenPDuty("SCDUty"),

    BurstWidth("BurstW");

    override val enumName: String
        get() = name
}
