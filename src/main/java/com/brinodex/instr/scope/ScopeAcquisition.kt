package com.brinodex.instr.scope

/**
 * Memory depth in samples per channel; ScopeOption.deepLens and AcquisitionExt index these by
 * deepLenIndex, so the order must stay.
 */
enum class DeepLen(val value: Int, val str: String) {
    L10K(10_000, "10K"),
    L100K(100_000, "100K"),
    L1M(1_000_000, "1M"),
    L10M(10_000_000, "10M")
}

/**
 * State of the acquisition as the device reports it.
 */
enum class AcquisitionState { Auto, Trig, Stop, Ready, Scan, Error }

/**
 * ADC resolution; the ordinal picks the SCPI label "8", "12" or "14".
 */
enum class ADCBit { b8, b12, b14 }

enum class AcquisitionAverageTimes { T4 }

enum class AcquisitionChangeType {
    Type, DeepLen, Offset, ZoomOffset, Scale, ZoomScale, AdcBit, All, ForceTrig, Run, Stop,
    ScaleModeSwitch, SampleRate, Scan,

    /**
     * The device reported a new [AcquisitionState].
     */
    State
}

data class AcquisitionChangeEvent(
    val acquisition: IScopeAcquisition,
    val type: AcquisitionChangeType
)
