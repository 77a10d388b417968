/*
 * Closed set of updates carrying new channels, a trigger type or a source value.
 */
package home.right.trigger

import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.IScopeChannelsGroup

sealed class TriggerEvent {
    data class UpdateChannels(val channels: IScopeChannelsGroup<IScopeChannel>) : TriggerEvent()
    /**
     * The type defaults to Edge when none is given.
     */
    data class UpdateType(val type: UserTriggerType = UserTriggerType.Edge): TriggerEvent()
    data class UpdateSource(val source: Int): TriggerEvent()
}
