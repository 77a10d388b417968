/*
 * Formats with HorizontalOffsetScopeUnits to four significant digits, passing 1 as
 * valueZeroUsedUnitIndex.
 */
package com.brinodex.util.units

class HorizontalOffsetScopeConverter

 : NewUnitConverter(HorizontalOffsetScopeUnits.get(), PrecisionType.KeepValidNumbers, 4, 1)
