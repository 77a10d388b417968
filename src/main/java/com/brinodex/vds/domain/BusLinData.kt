package com.brinodex.vds.domain

import com.brinodex.instr.scope.IBusDataBase
import com.brinodex.instr.scope.IBusLinData
import com.brinodex.instr.scope.LinDataType

//LinData的实现类
class BusLinData(
    override var frameType: LinDataType = LinDataType.Invalid,
    override var sync: String = "",
    override var pid: String = "",
    //如果pid的校验通过true
    override var pidCheck: Boolean = false,
    override var dlc: Int = 0,
    override var data: List<String> = emptyList(),
    override var checksumBoolean: Boolean = false,
    override var checksum: String = "",
    override var breakStartOffset: Float = 0.0f,
    override var breakEndOffset: Float = 0.0f,
    override var syncOffset: Float = 0.0f,
    override var pidOffset: Float = 0.0f,
    override var dataOffset: List<Float> = emptyList(),
    override var checksumOffset: Float = 0.0f
) : IBusLinData, IBusDataBase
