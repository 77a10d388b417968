/*
 * Immutable settings for a trigger mark and a separately toggled trigger line; defaults are off,
 * zero, empty text and Trigger mode.
 */
package home.draw.widget

import home.right.trigger.TriggerLevelMode

data class WidgetDrawTriggerConfig(
    val markEnable: Boolean = false,
    val mode: TriggerLevelMode = TriggerLevelMode.Trigger,
    val triggerSource: Int = 0,
    val markPoint: Int = 0,
    val levelText: String = "",
    val triggerLineDisplay: Boolean = false,
    val triggerLinePoint: Int = 0,
)
