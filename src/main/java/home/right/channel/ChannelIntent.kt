/*
 * Defines a closed set of channel-related requests. Object cases carry no data, and data-class
 * cases carry their inputs, mostly a channel number ch plus a new value, so a when over
 * ChannelIntent can cover every case without an else branch.
 */
package home.right.channel

import com.brinodex.instr.scope.ProbeConfig

sealed interface ChannelIntent {
    object Channels : ChannelIntent
    /**
     * Carries one flag per list position, with no ch field.
     */
    data class  Selected(val selecteds: List<Boolean>) : ChannelIntent
    data class  ChannelScalePlate(val ch: Int) : ChannelIntent
    object TimeScalePlate : ChannelIntent
    data class  ChannelDisplay(val ch: Int, val display: Boolean) : ChannelIntent
    data class  UpScale     (val ch: Int               ) : ChannelIntent
    data class  DownScale   (val ch: Int               ) : ChannelIntent
    data class  Bandwidth   (val ch: Int, val bandWidth: Int        ) : ChannelIntent
    data class  Reverse     (val ch: Int, val reverse   : Boolean   ) : ChannelIntent
    data class  Coupling    (val ch: Int, val coupling  : Int       ) : ChannelIntent
    /**
     * Inside ChannelIntent, a bare Unit resolves to this class rather than kotlin.Unit.
     */
    data class  Unit        (val ch: Int, val unit      : Int       ) : ChannelIntent
    data class  SetProbeImage (val ch: Int, val index   : Int        ) : ChannelIntent
    /**
     * probeVolt and probeCurr hold the same ProbeConfig type and differ only by case.
     */
    data class  probeVolt   (val ch: Int, val probeVolt : ProbeConfig          ) : ChannelIntent
    data class  probeCurr   (val ch: Int, val probeCurr : ProbeConfig          ) : ChannelIntent
    object ProbeImage : ChannelIntent
}
