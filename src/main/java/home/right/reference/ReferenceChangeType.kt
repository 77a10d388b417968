/*
 * A sealed hierarchy that names which reference setting changed. Per-channel cases carry the
 * channel number, and singleton objects mark changes that need no data, so a when over it can be
 * exhaustive.
 */
package home.right.reference

sealed class ReferenceChangeType {
    /**
     * Holds the new on/off state together with the channel it applies to.
     */
    data class SwitchChange(val switch: Boolean, val chNum: Int) : ReferenceChangeType()

    object ControlChannelChange : ReferenceChangeType()
    data class ChannelSwitchChange(val chNum: Int) : ReferenceChangeType()
    data class BindDataChange(val chNum: Int) : ReferenceChangeType()
    data class VerScaleChange(val chNum: Int) : ReferenceChangeType()
    data class VerOffsetChange(val chNum: Int) : ReferenceChangeType()
    data class HorScaleChange(val chNum: Int) : ReferenceChangeType()
    data class HorOffsetChange(val chNum: Int) : ReferenceChangeType()

    object SaveSuccessful : ReferenceChangeType()
    object ReloadData : ReferenceChangeType()
}
