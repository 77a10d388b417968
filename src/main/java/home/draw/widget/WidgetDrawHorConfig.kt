/*
 * Immutable settings holding an enable flag plus integer point and state, defaulting to off and
 * zero.
 */
package home.draw.widget

data class WidgetDrawHorConfig(
    val enable: Boolean = false,
    val point: Int = 0,
    val state: Int = 0
)
