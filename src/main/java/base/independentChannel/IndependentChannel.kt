/*
 * Abstract channel that owns its own vertical and horizontal scale index, offset and labels.
 * Subclasses change that state through the expand, converge and move methods and report each
 * change to the optional ChannelOperateCallback set here.
 */
package base.independentChannel

abstract class IndependentChannel {
    protected var callback: ChannelOperateCallback? = null

    fun setOperateCallback(callback: ChannelOperateCallback?) {
        this.callback = callback
    }

    abstract val verScaleIndex: Int
    abstract val verOffset: Int
    abstract val verticalScaleLabel: String

    abstract val horScaleIndex: Int
    abstract val horOffset: Long
    abstract val horizontalScaleLabel: String
    abstract val horizontalOffsetLabel: String

    abstract fun expandVertical()
    abstract fun convergeVertical()
    abstract fun expandHorizontal()
    abstract fun convergeHorizontal()

    abstract fun moveVerticalOffset(diff: Int)
    abstract fun moveHorizontalOffset(diff: Int)
}
