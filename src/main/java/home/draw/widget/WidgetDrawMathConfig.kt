/*
 * Immutable settings pairing an enable flag with an integer point, defaulting to disabled and
 * zero.
 */
package home.draw.widget

data class WidgetDrawMathConfig(
    val enable: Boolean = false,
    val point: Int = 0
)
