/*
 * Converter for probe values over ChannelProbeScopeUnit, showing two decimal places.
 */
package com.brinodex.util.units

class ChannelProbeScopeConverter :
    NewUnitConverter(ChannelProbeScopeUnit.get(), PrecisionType.KeepDecimalPlaces, 2)
