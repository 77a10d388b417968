/*
 * Full scope contract: overrides the lite members so callers get the full channel, acquisition,
 * trigger and decode types.
 */
package com.brinodex.instr.scope

import com.brinodex.instr.scope.decode.IScopeDecode
import com.brinodex.instr.scope.lite.IScopeLite
import com.brinodex.instr.scope.trigger.IScopeTrigger

interface IScope : IScopeLite {

    override val channels: IScopeChannelsGroup<IScopeChannel>

    override val acquisition: IScopeAcquisition

    override val trigger: IScopeTrigger

    override val decode: IScopeDecode

}
