/*
 * Fields shared by the CAN and LIN bus configs: input source and baud setting.
 */
package com.brinodex.instr.scope.decode

import com.brinodex.instr.scope.trigger.BaudConfig

interface IScopeBusConfig{
    var source:Int
    var baudConfig: BaudConfig
}
