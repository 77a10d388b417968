package com.brinodex.util.units

/**
 * 转换价值(Voltage)时帮助类
 */
class DvmLimitScopeConverter :
    NewUnitConverter(
        DvmLimitScopeUnits.get(),
        PrecisionType.KeepValidNumbers, 4
    )
