/*
 * Redeclares the lite navigation parameters as var, so implementers must expose setters.
 */
package com.brinodex.instr.scope

import com.brinodex.instr.scope.lite.INavigationParamLite

interface INavigationParam : INavigationParamLite {
    override var scaleIndex: Int
    override var offset: Long
    override var offsetTime: Long
    override var offsetTimeSave: Long
}
