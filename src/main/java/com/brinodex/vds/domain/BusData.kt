package com.brinodex.vds.domain

import com.brinodex.instr.scope.IBusData
import com.brinodex.instr.scope.IBusDataBase
import com.brinodex.instr.scope.decode.BusType

//IBusData的实现类
class BusData(
    override var type: BusType = BusType.LIN,
    override var size: Int = 0,
    override var dataWidth: Int = 0,
    override var data: List<IBusDataBase> = emptyList(),
) : IBusData
