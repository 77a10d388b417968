/*
 * Decoded CAN frame fields as text, plus each field's position and span as floats.
 */
package com.brinodex.instr.scope

interface IBusCanData {

    var frameType: CanDataType
    var frameFormat: CanDataFormat

    var id: String
    var dlc: String
    var data: List<String>
    var crc: String
    var ack: Int

    // 偏移量
    var idOffset: Float
    var dlcOffset: Float
    var dataOffset: List<Float>
    var crcOffset: Float

    // 长度
    var idLength: Float
    var dlcLength: Float
    var dataLength: List<Float>
    var crcLength: Float
    /**
     * Only ack has a length without a matching offset.
     */
    var ackLength: Float
}
