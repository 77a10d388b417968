/*
 * A sealed set of update messages that each wrap one value: a list, a Boolean switch state or a
 * label String. Because the set is closed, a when over it needs no else branch.
 */
package home.right.reference

import com.brinodex.plugin.reference.ReferenceIndexInfo

sealed class ReferenceEvent {
    data class UpdateRefIndexList(val data: List<ReferenceIndexInfo>) : ReferenceEvent()
    data class UpdateBindData(val data: List<ReferenceModel.ReferenceElement>) : ReferenceEvent()
    data class UpdateRefSwitch(val switch: Boolean) : ReferenceEvent()
    data class UpdateChannelSwitch(val switch: Boolean) : ReferenceEvent()
    data class UpdateHasChannelSwitch(val switch: Boolean) : ReferenceEvent()
    data class UpdateChannelVerScaleLabel(val data: String) : ReferenceEvent()
    data class UpdateChannelHorScaleLabel(val data: String) : ReferenceEvent()
}
