package com.brinodex.vds.domain

import com.brinodex.instr.scope.CanDataFormat
import com.brinodex.instr.scope.CanDataType
import com.brinodex.instr.scope.IBusCanData
import com.brinodex.instr.scope.IBusDataBase

//CanData的实现类
class BusCanData(
    //变量类型
    override var frameType: CanDataType = CanDataType.Invalid,
    //数据类型
    override var frameFormat: CanDataFormat = CanDataFormat.Err,
    override var id: String = "",
    override var dlc: String = "",
    override var data: List<String> = emptyList(),
    override var crc: String = "",
    override var ack: Int = 0,
    override var idOffset: Float = 0.0f,
    override var dlcOffset: Float = 0.0f,
    override var dataOffset: List<Float> = emptyList(),
    override var crcOffset: Float = 0.0f,
    override var idLength: Float = 0.0f,
    override var dlcLength: Float = 0.0f,
    override var dataLength: List<Float> = emptyList(),
    override var crcLength: Float = 0.0f,
    override var ackLength: Float = 0.0f
) : IBusCanData,IBusDataBase
