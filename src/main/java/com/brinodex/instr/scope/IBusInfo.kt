package com.brinodex.instr.scope

import com.brinodex.instr.scope.decode.BusType

/**
 * Marks one decoded bus frame (CAN or LIN).
 */
interface IBusDataBase

enum class CanDataType { Invalid, Standard, Extend }

enum class CanDataFormat { Data, Remote, Err, OverLoad }

/**
 * The decoded frames of one bus.
 */
interface IBusData {
    var type: BusType
    var size: Int
    var dataWidth: Int
    var data: List<IBusDataBase>
}

/**
 * The decoded frames of both buses of one package.
 */
interface IBusInfo {
    var s1: IBusData
    var s2: IBusData
}

interface IBusLinData {
    var frameType: LinDataType
    var sync: String
    var pid: String
    var pidCheck: Boolean
    var dlc: Int
    var data: List<String>
    var checksumBoolean: Boolean
    var checksum: String

    // 偏移量
    var breakStartOffset: Float
    var breakEndOffset: Float
    var syncOffset: Float
    var pidOffset: Float
    var dataOffset: List<Float>
    var checksumOffset: Float
}

/**
 * Posted for every bus package that reaches the scope.
 */
data class BusFramesEvent(val busInfo: IBusInfo)
