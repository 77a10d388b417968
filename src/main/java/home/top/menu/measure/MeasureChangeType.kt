package home.top.menu.measure

/**
 * What the measure model reports to its subscribers.
 */
sealed class MeasureChangeType {
    /** The channels that can be measured (shown ones) changed. */
    object DisplayChannels : MeasureChangeType()

    /** New results arrived for the selected items. */
    object Values : MeasureChangeType()

    /** The selected items were replaced from outside (saved settings, factory reset, a preset). */
    object Items : MeasureChangeType()
}
