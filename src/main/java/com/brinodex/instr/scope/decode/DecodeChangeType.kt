/*
 * Kinds of change carried by DecodeChangeEvent, mostly one per decode config field, plus All.
 */
package com.brinodex.instr.scope.decode

enum class DecodeChangeType{
    Switch,
    Number,
    BusType,
    CANSType,
    CANWhen,
    CANID,
    CANDLC,
    CANData,
    CANSource,
    CANBaud,
    LINSType,
    LINWhen,
    LINID,
    LINDLC,
    LINData,
    LINSource,
    LINBaud,
    Level,
    All,
    Offset,
}
