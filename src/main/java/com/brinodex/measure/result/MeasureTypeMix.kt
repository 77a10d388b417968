/*
 * Counting and area measurements per channel, each with a key; enumName is the constant's name.
 */
package com.brinodex.measure.result

enum class MeasureTypeMix(override val key: String) : MeasureTypeChannel {
    WidthPositiveNumber("PWNum"),
    WidthNegativeNumber("NWNum"),

    RisesNumber("RTMNum"),
    FallsNumber("FTMNum"),

    Area("AREA"),
    CycleArea("CYCArea");

    override val enumName: String
        get() = name
}
