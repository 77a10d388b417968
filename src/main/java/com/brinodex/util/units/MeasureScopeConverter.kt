package com.brinodex.util.units

class MeasureScopeConverter(channelUnit: String) : NewUnitConverter(MeasureScopeUnits.get(channelUnit), PrecisionType.KeepValidNumbers, 4)
