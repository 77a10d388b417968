/*
 * Redeclares eight IScopeTriggerLite members as writable vars, so an implementation must accept
 * writes to each of them, from the single flag to coupling.
 */
package com.brinodex.instr.scope.trigger

import com.brinodex.instr.scope.lite.IScopeTriggerLite

interface IScopeTrigger : IScopeTriggerLite {
    override var single: Boolean
    override var type: ScopeTriggerType
    override var source: Int
    override var multiSource: Pair<Int, Int>
    override var modifier: ScopeTriggerModifier
    override var holdoff: Long
    override var sensitivityDiv: Int
    override var coupling: ScopeTriggerCoupling
}
