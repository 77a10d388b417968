package com.brinodex.vds.domain

import com.brinodex.instr.scope.IBusData
import com.brinodex.instr.scope.IBusInfo

//IBusInfo的实现类
class BusFrames(
    override var s1: IBusData = BusData(),//实例化了一个对象BusData，放到s1里
    override var s2: IBusData = BusData()
) : IBusInfo
