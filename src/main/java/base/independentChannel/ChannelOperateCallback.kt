/*
 * Listener told after a channel's scale or offset changes on either axis.
 */
package base.independentChannel

interface ChannelOperateCallback {
    fun onVerScaleChange()
    fun onHorScaleChange()
    fun onVerOffsetChange()
    fun onHorOffsetChange()
}
