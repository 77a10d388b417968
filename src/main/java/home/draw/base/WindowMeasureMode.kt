/*
 * Sizing modes a window may use: Fixed, Match or Weight.
 */
package home.draw.base

enum class WindowMeasureMode{
	Fixed,
	Match,
	Weight,
}
