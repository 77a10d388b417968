/*
 * Formats with the channel's high-rate unit table, keeping four significant digits.
 */
package com.brinodex.util.units

class HighRateMeasureScopeConverter(channelUnit: String) : NewUnitConverter(HighRateMeasureScopeUnit.get(channelUnit), PrecisionType.KeepValidNumbers, 4)
